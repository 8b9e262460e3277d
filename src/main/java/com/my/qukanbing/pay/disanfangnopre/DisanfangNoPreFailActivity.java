/*
 * Shows a payment-failed summary for a third-party merchant. `onCreate` runs three steps in order:
 * `getData` copies the reason, merchant data, order number, time and amounts from the launching
 * Intent into fields, `findViewById` binds the views, and `initView` writes the fields into them
 * and attaches click handlers. Both the top back icon and the "返回" text report code -1 with a
 * failure message through DSFUtil, close the activities AppManager tracks, and finish this screen.
 */
package com.my.qukanbing.pay.disanfangnopre;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.pay.disanfang.DSFUtil;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 第三方支付 - 失败
 */
public class DisanfangNoPreFailActivity extends BasicActivity implements View.OnClickListener {

    // 第三方
    String appName;
    String packageName;
    String successActivity;

    // 外部传入
    String reason;
    String merchantName;
    String payTime;

    String poNo;
    double totalMoney;
    double overMoney;
    double payMoney;
    double cashMoney;

    private ImageView btn_back;
    private TextView back;
    private TextView titletext;
    private TextView fail_result;
    private TextView payAllMoney;
    private TextView merchants;
    private TextView orderNo;
    private TextView pay_time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wz_pay_fail);

        // `getData` and `findViewById` must both run before `initView`, which reads the fields and
        // writes into the bound views.
        getData();
        findViewById();
        initView();
    }

    public void getData(){
        reason = getIntent().getStringExtra("reason");

        appName = getIntent().getStringExtra("appName");
        packageName = getIntent().getStringExtra("packageName");
        successActivity = getIntent().getStringExtra("successActivity");

        // An amount missing from the Intent defaults to 0.
        totalMoney = getIntent().getDoubleExtra("totalMoney", 0);
        cashMoney = getIntent().getDoubleExtra("cashMoney", 0);
        payMoney = getIntent().getDoubleExtra("payMoney", 0);
        overMoney = getIntent().getDoubleExtra("overMoney", 0);

        merchantName = getIntent().getStringExtra("merchantName");
        poNo = getIntent().getStringExtra("poNo");
        payTime = getIntent().getStringExtra("payTime");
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
        // If no appName extra was passed, the label reads "返回null".
        back.setText("返回" + appName);

        btn_back.setOnClickListener(this);

        fail_result.setVisibility(View.VISIBLE);
        // Appending "" shows the text "null" for a missing extra instead of passing null to
        // setText.
        fail_result.setText(reason + "");
        // Uses Java's default double-to-string, so 12.5 shows as "￥12.5" and 12 as "￥12.0".
        payAllMoney.setText("￥" + totalMoney);
        merchants.setText(merchantName + "");
        orderNo.setText(poNo + "");
        pay_time.setText(payTime + "");

        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Both back controls take the same path: inform the merchant side, close the
                // tracked activities, then finish.
                DSFUtil.getInstance().inform(-1, "支付失败");
                AppManager.getInstance().killAllActivity();
                finish();
                break;
            case R.id.back:
                DSFUtil.getInstance().inform(-1, "支付失败");
                AppManager.getInstance().killAllActivity();
                finish();
                break;

        }
    }
}
