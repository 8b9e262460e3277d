/*
 * Shows a payment-failure screen filled from the launching intent's string extras, including the
 * failure reason, and offers two exits. Both the title-bar back arrow and the bottom back button
 * report the failure through DSFAppointUtil, close every activity held by AppManager, then finish
 * this one.
 */
package com.my.qukanbing.pay.disanfangappointnopre;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.pay.disanfang.DSFAppointUtil;
import com.my.qukanbing.ui.basic.BasicActivity;

public class AppointPayFailNoPreActivity extends BasicActivity implements View.OnClickListener{
    private TextView titletext;
    private ImageView btn_back;
    private TextView fail_result;
    private TextView payAllMoney;
    private TextView merchants;
    private TextView orderNo;
    private TextView pay_time;
    private TextView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wz_pay_fail);
        findViewById();
        initView();
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        fail_result = (TextView) findViewById(R.id.fail_result);
        payAllMoney = (TextView) findViewById(R.id.payAllMoney);
        merchants = (TextView) findViewById(R.id.merchants);
        orderNo = (TextView) findViewById(R.id.orderNo);
        pay_time = (TextView) findViewById(R.id.pay_time);
        back = (TextView) findViewById(R.id.back);
    }

    protected void initView() {
        titletext.setText("收银台");
        btn_back.setOnClickListener(this);
        // Every value here, totalMoney included, is read with getStringExtra, so the sender must
        // put these extras as strings; a value put under another type reads back as null.
        String totalMoney = getIntent().getStringExtra("totalMoney");
        String merchantName = getIntent().getStringExtra("merchantName");
        String registerRecordId = getIntent().getStringExtra("registerRecordId");
        String payTime = getIntent().getStringExtra("payTime");
        String reason = getIntent().getStringExtra("reason");
        String appName = getIntent().getStringExtra("appName");

        // Prefixing an empty string turns a null extra into the text null instead of throwing, so
        // a missing detail is displayed rather than crashing the screen.
        fail_result.setText(""+reason);
        fail_result.setVisibility(View.VISIBLE);
        payAllMoney.setText("￥"+totalMoney);
        merchants.setText(""+merchantName);
        orderNo.setText(""+registerRecordId);
        pay_time.setText(""+payTime);
        back.setText("返回"+appName);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.back:
                // The failure is reported with code -1 before killAllActivity runs, so the report
                // goes out while this screen is still alive.
                DSFAppointUtil.getInstance().inform(-1, "支付失败");//通知
                AppManager.getInstance().killAllActivity();
                // finish is still needed after killAllActivity because this class never adds
                // itself to AppManager.
                finish();
                break;
        }
    }
}
