/*
 * Lists the user's appointment records. onCreate wires a MedicalRecordAdapter to the list view and
 * at once posts an AppointList request to the sub-platform URL. The success callback parses the
 * response items into AppointListBean objects and replaces the adapter data. onAfter then hides
 * the progress bar and shows the empty text only when the adapter has no rows. Tapping a row opens
 * AppointListDetailsActivity with the record id and the sub-platform IP, which that screen uses to
 * build its request address.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.adapter.MedicalRecordAdapter;
import com.my.qukanbing.bean.AppointListBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;

import java.util.List;

/**
 * 我的挂号：当前用户尚未就诊的挂号记录，点开看挂号单详情
 */
public class AppointListActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private MedicalRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointlist);
        ((TextView) findViewById(R.id.titletext)).setText("我的挂号");
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listview_appoint);
        adapter = new MedicalRecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getAppointList();
    }

    @Override
    public void onClick(View v) {
        // btn_back is the only view registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    /**
     * 获取个人预约单列表（未就诊的，history=0）
     */
    public void getAppointList() {
        RequestParams params = new RequestParams(this, "AppointList");
        // history 0 asks for records not yet visited.
        params.put("history", 0);
        // Only the first page of at most 50 records is requested, and no later page is ever
        // loaded.
        params.put("pageSize", 50);
        params.put("pageNum", 1);
        OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // The type token keeps the generic List type, so Gson builds
                        // AppointListBean elements rather than plain maps.
                        List<AppointListBean> list = new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<List<AppointListBean>>() {
                        }.getType());
                        adapter.setData(list);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        // The tip joins the server message and error code, for example
                        // "msg(1001)"; the list keeps whatever rows it already had.
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // Done in onAfter, so the spinner is removed and the empty view is judged
                        // from the adapter count once the request has finished.
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        findViewById(R.id.text_emptyview).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the same adapter the list shows, so position maps straight to the
        // record.
        AppointListBean item = adapter.getItem(position);
        Intent intent = new Intent(this, AppointListDetailsActivity.class);
        intent.putExtra("registerRecordId", item.getRegisterRecordId());
        // Passed so the details screen queries the same sub-platform that returned this record.
        intent.putExtra("accessUrl", RequestParams.getSubPlatformIp());
        Utils.start_Activity(this, intent);
    }
}
