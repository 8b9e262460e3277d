/*
 * Fetches the insured person's basic information from the platform of the insured place and shows
 * it as five labelled lines. The request is CmiInquiry with targetAction personInfo and the same
 * user number, card id, name and overallArea arguments as the record query. onSuccess reads a
 * single JSON object and adds name, id number, medicare number, insurance type and insured unit in
 * that order. onFail shows the server message, and onAfter shows the empty view when no line was
 * added.
 */
package com.my.qukanbing.ui.si;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 基本信息查询：参保地的参保人基本信息（CmiInquiry personInfo），逐项显示
 */
public class PersonDocActivity extends BasicActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_list);
        setTitleText("基本信息");
        setTitleBackListener(null);
        // The list starts empty and is filled only by onSuccess.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.si_list)).setAdapter(adapter);
        User user = UserUtils.getUser(this);
        CityCBD cmCity = UserUtils.getInsuredPlace(this);
        RequestParams params = new RequestParams(this, "CmiInquiry");
        params.put("targetAction", "personInfo");
        params.put("arg1", user.getRealUserInfo().getUserNo());
        params.put("arg2", user.getFamilyMember().getCardId());
        params.put("arg3", user.getFamilyMember().getPatientName());
        params.put("overallArea", cmCity.getOverallAreaNum());
        OkGo.post(RequestParams.getCustomPlatformUrl(cmCity.getAccessUrl()))
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // Unlike the record list, this reads getResponse rather than
                        // getResponseItem, and it expects one JSON object rather than an array.
                        Map<String, String> info = new Gson().fromJson(jsonBean.getResponse(),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        // The labels and their order are fixed. A key absent from the response
                        // shows as "null" after its label.
                        adapter.add("姓名：" + info.get("name"));
                        adapter.add("身份证号：" + info.get("cardId"));
                        adapter.add("医保卡号：" + info.get("medicareNo"));
                        adapter.add("险种：" + info.get("insuranceType"));
                        adapter.add("参保单位：" + info.get("insuredUnit"));
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // Only the message is shown here, without the error code that the
                        // pay-password screen appends.
                        Utils.showTipError(jsonBean.getMsg());
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // A successful parse adds five lines, so the empty view stays visible only
                        // when onSuccess did not add them.
                        findViewById(R.id.text_emptyview).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }
}
