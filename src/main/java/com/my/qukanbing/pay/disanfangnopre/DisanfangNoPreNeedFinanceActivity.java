/*
 * Shows the cash part of a third-party payment that is still owed. In `onCreate`, `getData` copies
 * merchant data and the four amounts from the Intent, `findViewById` binds the views, and
 * `initView` shows the amounts and wires the pay button. Tapping pay builds a result-screen Intent
 * carrying the same extras. In demo mode it starts that Intent directly and finishes; otherwise
 * `payAlipay` hands the Intent, unstarted, to DisanfangAlipayUtil together with the order number.
 * The back icon only closes the screen after the user confirms in a dialog.
 */
package com.my.qukanbing.pay.disanfangnopre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.pay.disanfang.DisanfangAlipayUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.Utils;

/**
 * 第三方支付 - 现金支付
 */
public class DisanfangNoPreNeedFinanceActivity extends BasicActivity implements View.OnClickListener {

    // 第三方
    String appName;
    String packageName;
    String successActivity;
    String merchantName;
    String payTime;

    String poNo;
    double totalMoney;
    double overMoney;
    double payMoney;
    double cashMoney;

    private ImageView btn_back;
    private TextView titletext;
    private TextView mFail_result;
    private TextView mTv_payAllMoney;
    private TextView mTv_payMoney_titlw;
    private TextView mTv_overMoney;
    private TextView mTv_cashMoney;
    private TextView mTv_payMoney;
    private TextView mTv_pay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_needpayfinance_nopre);

        // The fields must be filled and the views bound before `initView` writes the amounts.
        getData();
        findViewById();
        initView();

    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        mFail_result = (TextView) findViewById(R.id.fail_result);
        mTv_payAllMoney = (TextView) findViewById(R.id.tv_payAllMoney);
        mTv_overMoney = (TextView) findViewById(R.id.tv_overMoney);
        mTv_payMoney_titlw = (TextView) findViewById(R.id.tv_payMoney_titlw);
        mTv_payMoney = (TextView) findViewById(R.id.tv_payMoney);
        mTv_cashMoney = (TextView) findViewById(R.id.tv_cashMoney);
        mTv_pay = (TextView) findViewById(R.id.tv_pay);
    }


    public void getData() {
        appName = getIntent().getStringExtra("appName");
        packageName = getIntent().getStringExtra("packageName");
        successActivity = getIntent().getStringExtra("successActivity");

        // Missing amounts default to 0, and 0 is then shown as "￥0.0".
        totalMoney = getIntent().getDoubleExtra("totalMoney", 0);
        cashMoney = getIntent().getDoubleExtra("cashMoney", 0);
        payMoney = getIntent().getDoubleExtra("payMoney", 0);
        overMoney = getIntent().getDoubleExtra("overMoney", 0);

        merchantName = getIntent().getStringExtra("merchantName");
        poNo = getIntent().getStringExtra("poNo");
        payTime = getIntent().getStringExtra("payTime");
    }

    protected void initView() {
        titletext.setText("收银台");

        btn_back.setOnClickListener(this);

        // Amounts use Java's default double-to-string; for example, 7.5 shows as "￥7.5".
        mTv_payAllMoney.setText("￥"+totalMoney);
        mTv_overMoney.setText("￥"+overMoney);
        mTv_payMoney.setText("￥"+payMoney);
        mTv_cashMoney.setText("￥" + cashMoney);

        // The pay button has its own listener; the activity-level `onClick` handles only the back
        // icon.
        mTv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // demo模式直接跳转结果页
                if (Constants.demoModel) {
                    // The demo branch forwards every extra this screen received and finishes, so
                    // pressing back from the result screen does not return here.
                    Intent intent = new Intent(DisanfangNoPreNeedFinanceActivity.this, DisanfangNoPreNeedFinanceResultActivity.class);
                    intent.putExtra("appName", appName);
                    intent.putExtra("packageName", packageName);
                    intent.putExtra("successActivity", successActivity);
                    intent.putExtra("poNo", poNo);
                    intent.putExtra("merchantName", merchantName);
                    intent.putExtra("totalMoney", totalMoney);
                    intent.putExtra("cashMoney", cashMoney);
                    intent.putExtra("payMoney", payMoney);
                    intent.putExtra("overMoney", overMoney);
                    intent.putExtra("payTime", payTime);
                    Utils.start_Activity(DisanfangNoPreNeedFinanceActivity.this, intent);
                    finish();
                } else {
                    // This branch does not finish the screen; what happens next depends on
                    // DisanfangAlipayUtil.
                    payAlipay(poNo, merchantName, totalMoney, overMoney, payMoney, cashMoney, payTime);
                }

            }
        });
    }

    /**
     * The parameters share names with the fields and shadow them inside this method; appName,
     * packageName and successActivity still come from the fields.
     */
    public void payAlipay(String poNo, String merchantName, double totalMoney, double overMoney, double payMoney,
                          double cashMoney, final String payTime) {
        // The Intent is built here but not started; it is passed into DisanfangAlipayUtil.
        Intent intent = new Intent(this, DisanfangNoPreNeedFinanceResultActivity.class);
        intent.putExtra("appName", appName);
        intent.putExtra("packageName", packageName);
        intent.putExtra("successActivity", successActivity);
        intent.putExtra("poNo", poNo);
        intent.putExtra("merchantName", merchantName);
        intent.putExtra("totalMoney", totalMoney);
        intent.putExtra("cashMoney", cashMoney);
        intent.putExtra("payMoney", payMoney);
        intent.putExtra("overMoney", overMoney);
        intent.putExtra("payTime", payTime);
        // `init` returns the object on which `pay(1)` is then called, with this activity and its
        // fragment manager as context.
        DisanfangAlipayUtil.getInstance().init(getFragmentManager(), this, poNo, intent).pay(1);// 阿里支付

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The screen finishes only through the listener attached to the "退出" option; the
                // other listener slots are null.
                DialogUtil.show(this, 1, "确定退出", "是否退出支付流程", null, "退出", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null);
                break;

        }
    }

}
