/*
 * Shows one appointment record. onCreate displays the registerRecordId from the intent, then posts
 * a DoRegInfo request to the platform URL built from the accessUrl extra. On success the raw
 * response is parsed as a JSON object, and its registerRecord member is mapped to an
 * AppointListBean. The hospital, the department with the doctor, and the patient with the date are
 * then filled in. On failure only an error tip is shown.
 */
package com.my.qukanbing.ui.godoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.AppointListBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;

/**
 * 挂号记录详情：向调用方给的平台地址（accessUrl）查询挂号记录（DoRegInfo，registerRecordId）并显示
 */
public class AppointListDetailsActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_list_details);
        getTitleBar().setTitle("挂号详情");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_registerRecordId)).setText("挂号单号：" + getIntent().getStringExtra("registerRecordId"));
        RequestParams params = new RequestParams(this, "DoRegInfo");
        params.put("registerRecordId", getIntent().getStringExtra("registerRecordId"));
        // accessUrl comes from the caller (AppointListActivity passes the sub-platform IP), so the
        // request goes to whatever address the starting intent holds.
        OkGo.post(RequestParams.getCustomPlatformUrl(getIntent().getStringExtra("accessUrl"))).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                Gson gson = new Gson();
                // Two passes: the whole response text becomes a JsonObject, then only its
                // registerRecord element is mapped to the bean; other members of the response are
                // ignored.
                AppointListBean record = gson.fromJson(gson.fromJson(jsonBean.getResponse(), JsonObject.class).get("registerRecord"), AppointListBean.class);
                ((TextView) findViewById(R.id.tv_hospital)).setText(record.getHospitalName());
                ((TextView) findViewById(R.id.tv_department)).setText(record.getDepartmentName() + " " + record.getDoctorName());
                ((TextView) findViewById(R.id.tv_date)).setText(record.getPatientName() + " " + record.getSourceDate());
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                // On failure the detail fields keep their layout defaults; only the record id line
                // has been set.
                Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
            }
        });
    }
}
