/*
 * Shows the medical-insurance spending records for the current family member. onCreate reads the
 * saved user and insured place, then posts CmiInquiry with targetAction doctorRecords to the
 * insured place's own platform address. Each returned record map becomes one text row. onAfter
 * shows the empty view whenever no row was added.
 */
package com.my.qukanbing.ui.si;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.CityCBD;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 医保消费（就诊）记录：参保地的 CmiInquiry doctorRecords，每条显示日期、医院、金额
 */
public class DoctorRecordsActivity extends BasicActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_records);
        ((TextView) findViewById(R.id.titletext)).setText("消费记录");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Backed by a mutable ArrayList so that adapter.add works; an adapter built on a plain
        // array would reject additions.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.doctor_records)).setAdapter(adapter);
        // Both values come from local storage, so the user's real-name info, family member and
        // insured place must already be saved.
        User user = UserUtils.getUser(this);
        CityCBD cmCity = UserUtils.getInsuredPlace(this);
        RequestParams params = new RequestParams(this, "CmiInquiry");
        params.put("targetAction", "doctorRecords");
        // arg1 to arg3 are the account's user number and the family member's card id and name;
        // overallArea comes from the real-name info, not from cmCity.
        params.put("arg1", user.getRealUserInfo().getUserNo());
        params.put("arg2", user.getFamilyMember().getCardId());
        params.put("arg3", user.getFamilyMember().getPatientName());
        params.put("overallArea", user.getRealUserInfo().getOverallArea());
        // The endpoint is built from the insured place's access URL, so the records come from that
        // place's platform.
        OkGo.post(RequestParams.getCustomPlatformUrl(cmCity.getAccessUrl()))
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        List<Map<String, String>> records = new Gson().fromJson(jsonBean.getResponseItem(),
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                        if (records == null) {
                            return;
                        }
                        for (Map<String, String> r : records) {
                            // Each row joins date, hospitalName and amount with two spaces; a
                            // missing key is printed as "null".
                            adapter.add(r.get("date") + "  " + r.get("hospitalName") + "  " + r.get("amount"));
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // The choice rests on the adapter's row count, not on the reply, so a null
                        // reply, an empty list and an error all show the empty view.
                        findViewById(R.id.text_emptyview).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }
}
