/*
 * Shows the user's past appointment records as a paged list with pull-to-refresh and load-more.
 * getAppointList posts an "AppointList" request with history=1 and the current pageSize and
 * pageNum. A response for page 1 replaces the adapter's rows, and a later page appends to them.
 * The refresh delegate resets pageNum to 1, the load-more delegate advances it, and the failure
 * callbacks roll it back. Tapping a row opens the appointment detail screen for that record.
 */
package com.my.qukanbing.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.adapter.MedicalRecordAdapter;
import com.my.qukanbing.bean.AppointListBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.AppointListDetailsActivity;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：我的病历列表
 */

public class MedicalRecordActivity extends BasicActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener {
    private TextView titletext;
    private ImageView btn_back;
    private ListView ll_medical_record;
    private MedicalRecordAdapter medicalRecordAdapter;
    private BGARefreshLayout bga_medical_record;
    /**
     * Number of rows asked for per request.
     */
    private int pageSize = 10;
    /**
     * One-based page number shared by the request builder, the refresh and load-more delegates and
     * the failure rollbacks.
     */
    private int pageNum = 1;
    /**
     * Holds only the most recently parsed page, not the full list; the adapter keeps the
     * accumulated rows.
     */
    private List<AppointListBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicalrecord);
        findViewById();
        initView();
        // The first page loads as soon as the views are wired, before the user pulls to refresh.
        getAppointList();
    }

    private void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        ll_medical_record = (ListView) findViewById(R.id.ll_medical_record);
        bga_medical_record = (BGARefreshLayout) findViewById(R.id.bga_medical_record);
    }

    private void initView() {
        titletext.setText("我的病历");
        btn_back.setOnClickListener(this);
        bga_medical_record.setDelegate(this);
        medicalRecordAdapter = new MedicalRecordAdapter(this);
        ll_medical_record.setAdapter(medicalRecordAdapter);
        ll_medical_record.setOnItemClickListener(this);
        Utils.setBGAViewHolder(this,bga_medical_record,true,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 获取个人预约单列表记录
     */
    public void getAppointList() {
        RequestParams params = new RequestParams(this, "AppointList");
        params.put("history", 1);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        // Fixes the page this request was for, so the callbacks can tell whether pageNum has moved
        // on since, for example because a refresh reset it to 1.
        final int requestPage = pageNum;
        OkGo.post(RequestParams.getSubPlatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        Gson gson = new Gson();
                        // The response item is parsed as a JSON array of AppointListBean.
                        datas = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<AppointListBean>>() {
                        }.getType());
                        // Page 2 or above appends to what the adapter already shows, and page 1
                        // replaces it, so a refresh drops the older pages.
                        if (pageNum > 1) {
                            medicalRecordAdapter.addData(datas);
                        } else {
                            medicalRecordAdapter.setData(datas);
                        }
                    }

                    // OkGo calls this after both success and failure. It stops the refresh or
                    // load-more spinner and hides the progress bar, then shows the empty text only
                    // when the adapter has no rows, so rows already loaded stay visible after a
                    // later page fails.
                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        Utils.endBGA(bga_medical_record);
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        if (medicalRecordAdapter.getCount() > 0) {
                            findViewById(R.id.text_emptyview).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.text_emptyview).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        // Example: load-more raises pageNum from 2 to 3 and page 3 fails, so
                        // pageNum goes back to 2. If a refresh set pageNum to 1 in the meantime,
                        // pageNum no longer equals 3 and is left at 1.
                        if (requestPage > 1 && pageNum == requestPage) {
                            pageNum = requestPage - 1;
                        }
                        // The server's message and error code are shown together, for example
                        // "msg(1001)".
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (requestPage > 1 && pageNum == requestPage) {
                            pageNum = requestPage - 1;
                        }
                        Utils.showTipEmpty();
                    }
                });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Going back to page 1 makes the next success replace, not append.
        pageNum = 1;
        getAppointList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // pageNum is incremented before the request and is rolled back on failure, so a failed
        // load-more retries that page on the next try.
        pageNum++;
        getAppointList();
        // Returning true tells the refresh layout that a load has started.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is taken from the adapter by position and cast to AppointListBean, which assumes
        // the adapter holds only that type.
        Object object = parent.getAdapter().getItem(position);
        AppointListBean item = (AppointListBean) object;
        Intent intent = new Intent(this, AppointListDetailsActivity.class);
        intent.putExtra("registerRecordId", item.getRegisterRecordId());
        // The detail screen gets the sub-platform address together with the record id.
        intent.putExtra("accessUrl", RequestParams.getSubPlatformIp());
        Utils.start_Activity(this, intent);
    }
}
