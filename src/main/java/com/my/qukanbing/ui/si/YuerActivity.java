/*
 * Shows the insured person's account balance with an eye button that masks it, and links to
 * payment and spending history. onCreate binds views and wires click handling, then posts a
 * CmiInquiry costQuery request. The response is parsed into a Cost and its balance is formatted to
 * two decimals and kept in balance. onAfter shows the content area only if a Cost was parsed and
 * shows the empty text otherwise. For one city id the history links open web pages in
 * WebTbsActivity; for other cities they open YibaoPaymentQueryActivity or DoctorRecordsActivity.
 */
package com.my.qukanbing.ui.si;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.CityCBD;
import com.my.qukanbing.bean.Cost;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

public class YuerActivity extends BasicActivity implements View.OnClickListener {
    TextView titletext;
    ImageView back;
    TextView yue;
    private ImageView iv_ifshow;
    TextView text_jiaofeichaxu;
    TextView text_xiaofeichaxun;
    /**
     * Placeholder text kept until a response is parsed; the eye toggle puts back whatever value is
     * stored here.
     */
    private String balance = "-.-";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue);
        findViewById();
        initView();
        costQueryRequest();
    }

    @Override
    public void onClick(View arg0) {
        // The city is read on every click, including back, because two of the cases branch on its
        // id.
        City city = UserUtils.getCity(this);
        switch (arg0.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_ifshow:
                // ifShow is true while the balance is masked. The first tap (ifShow false) shows
                // "**" and sets it true; the next tap puts back balance and clears it.
                if (ifShow) {
                    yue.setText(balance);
                    ifShow = false;
                    iv_ifshow.setImageResource(R.drawable.yibao_icanseeyou);
                } else {
                    yue.setText("**");
                    ifShow = true;
                    iv_ifshow.setImageResource(R.drawable.yibao_icantseeyou);
                }
                break;
            case R.id.text_jiaofeichaxu:
                // For this city id, the page address holds the family member's card id and the
                // URL-encoded patient name. The one-argument URLEncoder.encode uses the platform
                // default charset.
                if ("450900".equals(city.getCityId())) {
                    User user = UserUtils.getUser(this);
                    Intent intent = new Intent(this, WebTbsActivity.class);
                    intent.putExtra("hidetitle", true);
                    intent.putExtra("url", "http://203.0.113.22:9090/" + "payment/" + user.getFamilyMember()
                            .getCardId() + "?name=" + URLEncoder.encode(user.getFamilyMember().getPatientName()));
                    Utils.start_Activity(this, intent);
                } else {
                    Intent intent = new Intent(this, YibaoPaymentQueryActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.text_xiaofeichaxun:
                // Same city check as the payment link, but the web page uses the pay path and
                // other cities open DoctorRecordsActivity.
                if ("450900".equals(city.getCityId())) {
                    User user = UserUtils.getUser(this);
                    Intent intent = new Intent(this, WebTbsActivity.class);
                    intent.putExtra("hidetitle", true);
                    intent.putExtra("url", "http://203.0.113.22:9090/" + "pay/" + user.getFamilyMember().getCardId() +
                            "?name=" + URLEncoder.encode(user.getFamilyMember().getPatientName()));
                    Utils.start_Activity(this, intent);
                } else {
                    Intent intent = new Intent(this, DoctorRecordsActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        back = (ImageView) findViewById(R.id.btn_back);
        yue = (TextView) findViewById(R.id.yue);
        iv_ifshow = (ImageView) findViewById(R.id.iv_ifshow);
        text_jiaofeichaxu = (TextView) findViewById(R.id.text_jiaofeichaxu);
        text_xiaofeichaxun = (TextView) findViewById(R.id.text_xiaofeichaxun);
    }

    /**
     * Stays null until a response is parsed, and onAfter uses that to choose between the content
     * area and the empty text.
     */
    Cost cost;
    boolean ifShow = false;

    protected void initView() {
        titletext.setText("我的账户余额");
        back.setOnClickListener(this);
        iv_ifshow.setOnClickListener(this);
        text_jiaofeichaxu.setOnClickListener(this);
        text_xiaofeichaxun.setOnClickListener(this);
    }

    public void costQueryRequest() {
        User user = UserUtils.getUser(this);
        CityCBD cmCity = UserUtils.getInsuredPlace(this);
        RequestParams params = new RequestParams(this, "CmiInquiry");
        params.put("targetAction", "costQuery");
        params.put("arg1", user.getRealUserInfo().getUserNo());
        params.put("arg2", user.getFamilyMember().getCardId());
        params.put("arg3", user.getFamilyMember().getPatientName());
        // overallArea comes from the insured place's getOverallAreaNum here, not from the real
        // user info.
        params.put("overallArea", cmCity.getOverallAreaNum());

        OkGo.post(RequestParams.getCustomPlatformUrl(cmCity.getAccessUrl()))
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Shows the loading indicator as the request starts; hideLoading in
                        // onAfter closes it.
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // Unlike the list screens, the whole response is parsed as a single Cost
                        // object.
                        cost = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<Cost>() {
                        }.getType());
                        // The pattern keeps at least one integer digit and exactly two decimals.
                        // For example, "12.5" becomes "12.50" and "0" becomes "0.00".
                        DecimalFormat df = new DecimalFormat("######0.00");
                        balance = df.format(Double.parseDouble(cost.getBalance()));
                        yue.setText(balance);
                    }

                    // Failures and errors do nothing here, so cost stays null and balance keeps
                    // its placeholder; onAfter then shows the empty text.
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // Runs after the request ends, so the loading indicator closes on success,
                        // failure and error alike.
                        hideLoading();
                        if (cost != null) {
                            findViewById(R.id.context).setVisibility(View.VISIBLE);
                            findViewById(R.id.text_emptyview).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.context).setVisibility(View.GONE);
                            findViewById(R.id.text_emptyview).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


}
