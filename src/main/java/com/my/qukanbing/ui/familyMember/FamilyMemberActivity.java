/*
 * Shows the user's family members, fetched from the server, with the main account moved to the
 * top. It also shows how many members have been added and how many slots remain out of ten. Adding
 * a member opens the add screen. When that screen returns result code 1, the list is fetched
 * again. Each fetch builds a new adapter and resizes the list to its full content height. Tapping
 * a row passes that member to the detail screen.
 */
package com.my.qukanbing.ui.familyMember;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.FamilyMember;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.familyMember.adapter.FamilyMemberAdapter;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FamilyMemberActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView titletext;
	private ImageView btn_back;
	private TextView tv_added;
	private TextView tv_remain;
	private ListView ll_member;
	private Button add_member;
	private List<FamilyMember> fmList;
	private FamilyMemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_member);
		findViewById();
		// The request is asynchronous, so fmList stays null until the response arrives. A click
		// on add member before then is ignored.
		getFamilyMember();
		initView();
		MobclickAgent.onEvent(this, "familymember__index");
	}

	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_added = (TextView) findViewById(R.id.tv_added);
		tv_remain = (TextView) findViewById(R.id.tv_remain);
		ll_member = (ListView) findViewById(R.id.ll_member);
		add_member = (Button) findViewById(R.id.add_member);
	}

	protected void initView() {
		titletext.setText("家庭成员");
		btn_back.setOnClickListener(this);
		add_member.setOnClickListener(this);
		ll_member.setOnItemClickListener(this);
	}
	
	/**
	 * The counts leave out the main account. For example, 4 entries display 3 added and 7
	 * remaining.
	 */
	public void initData(List<FamilyMember> fmList) {
		adapter = new FamilyMemberAdapter(this, fmList);
		ll_member.setAdapter(adapter);
		setListViewHeightBasedOnChildren(ll_member);
		tv_added.setText((fmList.size()-1) + "");
		tv_remain.setText((11-fmList.size()) + "");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		
		case R.id.add_member:
			if(fmList == null)
				break;
			// A list of 11 entries is the main account plus 10 members, so adding is allowed only
			// while the size is at most 10.
			if(fmList.size() < 11) {
				Intent intent = new Intent(this, FamilyMemberAddActivity.class);
				startActivityForResult(intent, 1);
			} else
				Utils.showTip("最多只能添加10个家庭成员");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by the result code, not the request code. The add screen reports
		// success with code 1, which triggers a reload.
		switch (resultCode) {
		case 1:
			getFamilyMember();
			break;

		default:
			break;
		}
		
	}
	
	private void getFamilyMember() {
		RequestParams params = new RequestParams(this,"FamilyMembers");
		params.put("action", "list");
		OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams())
		.execute(new RequestCallback(){

			@Override
			public void onSuccess(ResponseBean jsonBean) {
				super.onSuccess(jsonBean);
				Gson gson = new Gson();
				// fmList is replaced on every fetch, and the reordered list is this same object,
				// so row positions in onItemClick match the adapter.
				fmList = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<FamilyMember>>() {}.getType());
				if(fmList.size() > 1) {
					List<FamilyMember> nfmList = getFmList(fmList);
					initData(nfmList);
				} else 
					initData(fmList);
			}

			@Override
			public void onFail(ResponseBean jsonBean) {
				Utils.showTipError(jsonBean.getMsg()+"("+jsonBean.getErrorcode()+")");
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				Utils.showTipEmpty();
			}

			@Override
			public void onBefore(BaseRequest request) {
				showLoading("");
			}

			@Override
			public void onAfter(String t, Exception e) {
				hideLoading();
			}
			
		});
	}

	/**
	 * Reorders the list in place and returns the same object. Each entry whose isMain is 1 is
	 * swapped into index 0. For example, [A, B(main), C] becomes [B, A, C].
	 */
	private List<FamilyMember> getFmList(List<FamilyMember> ofmList) {
		 for(int i=0;i<ofmList.size();i++){
			 int isMain = ofmList.get(i).getIsMain();
			 if(1 == isMain){ //查找主账号，与下标0交换数据   
				 FamilyMember familyMember = ofmList.get(0);
				 ofmList.set(0,  ofmList.get(i));
				 ofmList.set(i,  familyMember);
			 } 
		 }
		return ofmList;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(this, FamilyMemberInfoActivity.class);
		// Position indexes fmList directly, which holds because the list has no header and
		// initData received this same reordered list.
		FamilyMember familyMember = fmList.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("FamilyMember", familyMember);
		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * 重新计算ListView的高度，使其完整显示所有子项
	 * @param listView ListView对象
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Sums the measured height of every item, then adds one divider between each pair. For
		// example, 3 items of 100px with a 2px divider give 300 + 2*2 = 304.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A width spec of 0 is the same as an UNSPECIFIED spec of size 0, so each item is
			// measured at its natural size.
			listItem.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
