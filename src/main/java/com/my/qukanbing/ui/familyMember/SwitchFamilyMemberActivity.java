/*
 * Lists the user's family members from the "FamilyMembers" service and lets the user pick one to
 * return to the caller. The list request runs on creation and again whenever the add screen
 * returns result code 1. Each success replaces fmList and rebuilds the adapter through initData.
 * Tapping a row returns that member under "FamilyMember" with result code 1 and closes the screen.
 * The ListView is sized to show every row at once, and the counters treat the list as holding the
 * user plus up to five members.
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

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 家庭成员
 */
public class SwitchFamilyMemberActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titletext;
    private ImageView btn_back;

    private TextView tv_added;
    private TextView tv_remain;
    private ListView ll_member;
    private Button add_member;

    private FamilyMemberAdapter adapter;
    /**
     * Stays null until the first successful list response; it is the source for the counters, the
     * add limit and row taps.
     */
    private List<FamilyMember> fmList;
    private FamilyMember familyMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        findViewById();

        getFamilyMember();
        initView();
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
     * Called with each freshly parsed list. The "familyMemberName" extra is passed to the new
     * adapter. The height fix must run after setAdapter because it measures the adapter's rows.
     */
    public void initData(List<FamilyMember> fmList) {
        String familyMemberName = getIntent().getStringExtra("familyMemberName");
        adapter = new FamilyMemberAdapter(this, fmList, familyMemberName);
        adapter.setFlag(false);
        ll_member.setAdapter(adapter);

        setListViewHeightBasedOnChildren(ll_member);

        // Example with 4 entries: 3 are shown as added and 2 as remaining, because 6 entries is
        // the cap that onClick also enforces.
        tv_added.setText("" + (fmList.size() - 1));//排除自己
        tv_remain.setText("" + (6 - fmList.size()));//排除自己之后的 6
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.add_member:
                // fmList is null until the first list request succeeds, so tapping here earlier
                // does nothing. Below 6 entries the add screen opens; at 6 the limit of 5 members is
                // shown.
                if (fmList == null) {
                    break;
                }
                if (fmList.size() < 6) {
                    Intent intent = new Intent(SwitchFamilyMemberActivity.this, FamilyMemberAddActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Utils.showTip("最多只能添加5个家庭成员");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload. requestCode is not checked, and any other result
        // code leaves the list as it is.
        switch (resultCode) {
            case 1:
                getFamilyMember();
                break;
        }
    }

    private void getFamilyMember() {
        // Action "list" asks for the member list; the response item is parsed with Gson below.
        RequestParams params = new RequestParams(this, "FamilyMembers");
        params.put("action", "list");
        OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type that is erased at runtime; without
                // it Gson would not build FamilyMember objects for the list entries.
                fmList = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<FamilyMember>>() {
                }.getType());
                initData(fmList);
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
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
            public void onAfter(String s, Exception e) {
                hideLoading();
            }
        });
    }

    /**
     * The member is taken from fmList by position, which lines up with the adapter because
     * initData built the adapter from the same list. The result is set before finish so the caller
     * receives the chosen member.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        FamilyMemberAdapter adapter = (FamilyMemberAdapter) parent.getAdapter();
        FamilyMember familyMember = fmList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FamilyMember", familyMember);
        intent.putExtras(bundle);
        setResult(1, intent);
        adapter.setChecked(position);
        adapter.notifyDataSetChanged();
        finish();
    }


    /**
     * Makes the ListView tall enough to show every row without scrolling. Each row view is built
     * and measured with unspecified size constraints, the heights are summed, and one divider
     * height is added for each gap between rows. Example: three rows of 100 px with 2 px dividers
     * give 300 + 2 × 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
