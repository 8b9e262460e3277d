/*
 * Lets the user pick a hospital and take an outpatient number for the logged-in family member.
 * HospitalDialog fetches hospitals and reports back through this activity's callbacks. Once a
 * hospital is known, loadTaketheNoData posts a TaketheNo request and fills TaketheNoAdapter.
 * Tapping a takeable row checks it, and next sends the checked item and the hospital to
 * TakenoPayActivity; a RESULT_OK return reloads the list. updateFootView runs after each load to
 * switch between the empty footer and the next button, and pull-to-refresh repeats the load.
 */
package com.my.qukanbing.ui.godoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.TaketheNoBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.adapter.TaketheNoAdapter;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.HospitalDialog;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TakenoActivity extends BasicActivity implements HospitalDialog.HospitalCallback, View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate,AdapterView.OnItemClickListener {
	// 返回
	ImageView btn_back;
	// 标题栏文字
	TextView titletext;
	// 服务项目
	ListView listView;
	//刷新控件
	BGARefreshLayout mRefreshLayout;
	Button next;
	View headview, emptyview;
	HospitalDialog hospitalDialog;
	private TextView hospital_name,userName,text_age;
	private ProgressBar hospital_progressbar;
	/**
	 * Holds the rows plus the hospital they were loaded for and the checked row; the next button
	 * reads both.
	 */
	private TaketheNoAdapter adapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takeno);
		AppManager.getInstance().addActivity(this);
		findView();
		initView();
		// Created after initView, because its callbacks update header views; hospitalRequest
		// starts the hospital fetch, and its callbacks drive the first load.
		hospitalDialog = new HospitalDialog(this, this);
		hospitalDialog.setScence("takeno");
		hospitalDialog.hospitalRequest();
	}

	public void findView() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listview_hospital);
		mRefreshLayout=(BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);
		next=(Button)findViewById(R.id.next);
		// Inflated once with no parent, so the same instance can be added and removed as a footer
		// again and again.
		emptyview = View.inflate(TakenoActivity.this, R.layout.activity_emptyview, null);
		
	}

	public void initView() {
		titletext.setText("门诊取号");
		btn_back.setOnClickListener(this);
		// The header shows the patient's name, an age derived from the card id, and the hospital
		// name with its spinner. As a list header it shifts every data row down by one position.
		headview = View.inflate(TakenoActivity.this, R.layout.item_hospitaltool, null);
		User user = UserUtils.getUser(this);
		userName=(TextView) headview.findViewById(R.id.patientName);
		text_age=(TextView) headview.findViewById(R.id.age);
		userName.setText(""+user.getFamilyMember().getPatientName());
		text_age.setText(""+IDCardUtil.getAge(user.getFamilyMember().getCardId()));
		hospital_name = (TextView) headview.findViewById(R.id.hospital_name);
		hospital_progressbar = (ProgressBar) headview.findViewById(R.id.hospital_progressbar);
		adapter=new TaketheNoAdapter(this);
		listView.addHeaderView(headview);
		listView.setAdapter(adapter);
		hospital_name.setOnClickListener(this);
		mRefreshLayout.setDelegate(this);
		Utils.setBGAViewHolder(this, mRefreshLayout, true, false);
		listView.setOnItemClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onBefore(BaseRequest request) {
		hospital_name.setVisibility(View.GONE);
		hospital_progressbar.setVisibility(View.VISIBLE);
	}

	@Override
	public void firstLoad(Hospital obj) {
		hospital_name.setVisibility(View.VISIBLE);
		hospital_progressbar.setVisibility(View.GONE);
		hospital_name.setText("" + obj.getName());
		// 测试数据
		if (Constants.demoModel) {
			adapter.test(obj);
			Utils.endBGA(mRefreshLayout);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			updateFootView();
		} else {
			loadTaketheNoData();
		}
	}

	@Override
	public void changeHospital(Hospital obj) {
		hospital_name.setText("" + obj.getName());
		// Old rows are cleared first, so rows from the previous hospital never show with the new
		// name.
		adapter.cleanData();
		loadTaketheNoData();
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
	public void onAfter(String s, Exception e) {
		// The loading state is ended here only when no hospital was obtained, since no TaketheNo
		// request will follow; with a hospital, that request's own onAfter ends it.
		if (hospitalDialog==null||hospitalDialog.getHospital()==null) {
			hospital_progressbar.setVisibility(View.GONE);
			hospital_name.setVisibility(View.VISIBLE);
			Utils.endBGA(mRefreshLayout);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			updateFootView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hospital_name:
			hospitalDialog.show();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.next:
			// Requires both a loaded hospital and a checked row; request code 1 is the one
			// onActivityResult checks.
			if (adapter.getHospital()==null) {
				Utils.showTipError("请选择就诊医院");
			}else {
				TaketheNoBean takethe=adapter.getCheckItem();
				if (takethe==null) {
					Utils.showTipError("请选择一项");
				}else {
					Intent intent=new Intent(this, TakenoPayActivity.class);
					intent.putExtra("data", takethe);
					intent.putExtra("hospital", adapter.getHospital());
					Utils.startActivityForResult(this, intent, 1);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when no hospital is selected; otherwise sends the hospital id and the family
	 * member's card id, tagging the request with this activity.
	 */
	public void loadTaketheNoData() {
		final Hospital hospital = hospitalDialog.getHospital();
		if (hospital != null) {
			User user=UserUtils.getUser(this);
			final RequestParams requestParams = new RequestParams(this, "TaketheNo");
			requestParams.put("hospitalId", hospital.getHospitalId());
			requestParams.put("cardId", user.getFamilyMember().getCardId());
			PostRequest post = OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(requestParams.getParams());
			post.execute(new RequestCallback() {
				@Override
				public void onBefore(BaseRequest request) {
					findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
					// While reloading, the empty footer is removed and next hidden, so a stale
					// empty state is not shown.
					if (listView.getFooterViewsCount() > 0) {
						next.setVisibility(View.GONE);
						listView.removeFooterView(emptyview);
					}
				}
				@Override
				public void onSuccess(ResponseBean jsonBean) {
					Gson gson = new Gson();
					List<TaketheNoBean> objlist = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<TaketheNoBean>>() {
					}.getType());
					// Stores the hospital captured when the request was made, which the next
					// button later reads back.
					adapter.setData(objlist,hospital);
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
				public void onAfter(String s, Exception e) {
					// Runs after success or failure alike, so the refresh and spinner always stop
					// and the footer is recalculated.
					Utils.endBGA(mRefreshLayout);
					findViewById(R.id.progressBar).setVisibility(View.GONE);
					updateFootView();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Object obj=adapterView.getAdapter().getItem(position);
		// The header position yields no TaketheNoBean, so the type check skips taps on the header.
		if (obj!=null&&obj instanceof TaketheNoBean) {
			TaketheNoBean takethe=(TaketheNoBean) obj;
			if (takethe.getIstake()==1) {
				// Only rows with istake 1 can be checked; others show a dialog saying only
				// same-day numbers can be taken.
				adapter.setCheckposition(position-1);//减去头部视图
			}else {
				DialogUtil.show(this, 2, null, "只能取当天的号源", null, null, null, null);
			}
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Rows are cleared first; with no hospital, the refresh ends at once and the empty footer
		// is shown.
		adapter.cleanData();
		if (hospitalDialog.getHospital() == null) {
			Utils.endBGA(mRefreshLayout);
			updateFootView();
			return;
		}
		loadTaketheNoData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false tells the layout there is nothing more to load.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK return from the pay screen clears the list and reloads it from the server.
		if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
			adapter.cleanData();
			loadTaketheNoData();
		}
	}
	
	/**
	 * The footer is removed first so it is never added twice. Zero rows in the adapter (which does
	 * not count the header) add the empty footer and hide next; one or more rows show next.
	 */
	public void updateFootView() {
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(emptyview);
		}
		if (adapter.getCount() < 1) {
			listView.addFooterView(emptyview);
			next.setVisibility(View.GONE);
		}else {
			next.setVisibility(View.VISIBLE);	
		}
	}
}
