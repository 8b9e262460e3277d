/*
 * Lists the doctors of one department. onCreate reads hospitalId and departmentId from the intent,
 * binds a DoctoDateAdapter and posts a DoctorSearch request to the sub-platform. The gh parameter
 * comes from the overridable gh(), which is how the subclass changes the query without repeating
 * the request code. Tapping a row opens DoctorDetailActivity with the same hospital and department
 * plus the row's doctor id.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.DoctorBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.adapter.DoctoDateAdapter;
import com.my.qukanbing.util.Utils;

import java.util.List;

/**
 * 选择医生·全部：科室（extra hospitalId、departmentId）的全部医生；点医生看详情。
 * 子类 DotorDateActivity 只列可挂号的医生。
 */
public class DoctorAllActivity extends BasicActivity implements AdapterView.OnItemClickListener {
    private DoctoDateAdapter adapter;
    private int hospitalId;
    private String departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        // -1 when the caller passed no hospitalId; that value is still sent in the request.
        hospitalId = getIntent().getIntExtra("hospitalId", -1);
        departmentId = getIntent().getStringExtra("departmentId");
        ListView listview = (ListView) findViewById(R.id.doctor_list);
        adapter = new DoctoDateAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Loading starts only after the adapter is attached, so the result always has somewhere to
        // go.
        loadDoctors();
    }

    /** 0：全部医生；1：只要可挂号的 */
    protected int gh() {
        return 0;
    }

    private void loadDoctors() {
        RequestParams params = new RequestParams(this, "DoctorSearch");
        params.put("hospitalId", hospitalId);
        params.put("departmentId", departmentId);
        // gh() is called from onCreate, so an override must not rely on subclass state that is set
        // later.
        params.put("gh", gh());
        OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                List<DoctorBean> list = new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<List<DoctorBean>>() {
                }.getType());
                // The parsed list replaces the adapter's data; on failure only a tip with message
                // and error code is shown.
                adapter.setData(list);
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the list view's own adapter, which is the DoctoDateAdapter set
        // in onCreate.
        DoctorBean doctor = (DoctorBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, DoctorDetailActivity.class);
        intent.putExtra("hospitalId", hospitalId);
        intent.putExtra("doctorId", doctor.getDoctorId());
        intent.putExtra("departmentId", departmentId);
        Utils.start_Activity(this, intent);
    }
}
