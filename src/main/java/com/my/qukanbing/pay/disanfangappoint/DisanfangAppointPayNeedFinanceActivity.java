/*
 * Shows the cashier screen for a third-party appointment payment, using order details and four
 * amounts taken from the launching Intent. Tapping the pay view does one of two things. When
 * Constants.demoModel is set, it forwards the same extras straight to the need-finance result
 * activity. Otherwise it hands DisanfangPayAppointAlipayUtil an Intent carrying those extras, and
 * that Intent is started only after a 9000 Alipay status. Leaving through the back icon or the
 * system back key goes through a confirm dialog, which reports -11 to DSFAppointUtil before
 * finishing.
 */
package com.my.qukanbing.pay.disanfangappoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.pay.disanfang.DSFAppointUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.Utils;

/**
 * 公用 第三方预约支付 代付款
 */
public class DisanfangAppointPayNeedFinanceActivity extends BasicActivity implements View.OnClickListener {

    private ImageView btn_back;
    private TextView mFail_result;
    private TextView mTv_payAllMoney;
    private TextView mTv_overMoney;
    private TextView mTv_payMoney_titlw;
    private TextView mTv_payMoney;
    private TextView mTv_cashMoney;
    private TextView mTv_pay;
    private TextView titletext;
    /**
     * Amounts default to 0 when the extra is missing, because getDoubleExtra returns its default
     * in that case.
     */
    double totalMoney;
    double cashMoney;
    double payMoney;
    double overMoney;
    /**
     * These strings are null when the caller did not supply the extra.
     */
    String merchantName;
    String poNo;
    String payTime;
    String appName;

    @Override
    protected void onCreate(Bundle baseBundle) {
        super.onCreate(baseBundle);
        setContentView(R.layout.activity_needpayfinance);
        // Order matters here: getData fills the amounts and findViewById binds the views, and
        // initView needs both.
        getData();
        findViewById();
        initView();
    }

    public void getData() {
        totalMoney = getIntent().getDoubleExtra("totalMoney", 0);
        cashMoney = getIntent().getDoubleExtra("cashMoney", 0);
        payMoney = getIntent().getDoubleExtra("payMoney", 0);
        overMoney = getIntent().getDoubleExtra("overMoney", 0);
        merchantName = getIntent().getStringExtra("merchantName");
        poNo = getIntent().getStringExtra("poNo");
        payTime = getIntent().getStringExtra("payTime");
        appName = getIntent().getStringExtra("appName");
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

    protected void initView() {
        titletext.setText("收银台");
        btn_back.setOnClickListener(this);
        // Concatenation uses Double.toString, so 12.5 shows as "￥12.5" and 10 shows as "￥10.0",
        // with no two-decimal formatting.
        mTv_payAllMoney.setText("￥" + totalMoney);
        mTv_overMoney.setText("￥" + overMoney);
        mTv_payMoney.setText("￥" + payMoney);
        mTv_cashMoney.setText("￥" + cashMoney);
        mTv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This branch skips the network and Alipay entirely and opens the result screen
                // with the values already shown here.
                if (Constants.demoModel) {
                    Intent intent = new Intent(DisanfangAppointPayNeedFinanceActivity.this, DisanfangAppointPayNeedFinanceResultActivity.class);
                    intent.putExtra("poNo", poNo);
                    intent.putExtra("merchantName", merchantName);
                    intent.putExtra("totalMoney", totalMoney);
                    intent.putExtra("cashMoney", cashMoney);
                    intent.putExtra("payMoney", payMoney);
                    intent.putExtra("overMoney", overMoney);
                    intent.putExtra("payTime", payTime);
                    intent.putExtra("appName", appName);
                    Utils.start_Activity(DisanfangAppointPayNeedFinanceActivity.this, intent);
                    // Finishing the cashier means back on the result screen does not return here.
                    DisanfangAppointPayNeedFinanceActivity.this.finish();
                } else {
                    // The real path passes the current fields, and payAlipay wraps them into the
                    // result Intent.
                    payAlipay(poNo, merchantName, totalMoney, overMoney, payMoney, cashMoney, payTime);
                }
            }
        });
    }

    /**
     * Builds the Intent that the util starts on success, so the result screen gets the same extras
     * as the demo branch. appName comes from the field, not from a parameter. Each call creates a
     * fresh util through getInstance, binds it to this activity and starts mode 1.
     */
    public void payAlipay(String poNo, String merchantName, double totalMoney, double overMoney, double payMoney, double cashMoney, String payTime) {
        Intent intent = new Intent(this, DisanfangAppointPayNeedFinanceResultActivity.class);
        intent.putExtra("poNo", poNo);
        intent.putExtra("merchantName", merchantName);
        intent.putExtra("totalMoney", totalMoney);
        intent.putExtra("cashMoney", cashMoney);
        intent.putExtra("payMoney", payMoney);
        intent.putExtra("overMoney", overMoney);
        intent.putExtra("payTime", payTime);
        intent.putExtra("appName", appName);

        // Mode 1 is the only mode pay acts on; any other value would do nothing.
        DisanfangPayAppointAlipayUtil.getInstance()
                .init(getFragmentManager(), this, poNo, intent)
                .pay(1);
    }


    /**
     * Only btn_back is routed here, because mTv_pay has its own anonymous listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Only the exit button's listener reports failure; dismissing the dialog any other
                // way leaves the cashier open.
                DialogUtil.show(this, 1, "确定退出", "是否退出支付流程", null, "退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The caller is told -11 with "支付失败" before the screen closes, so an
                        // abandoned payment is reported as a failure.
                        DSFAppointUtil.getInstance().inform(-11, "支付失败");
                        DisanfangAppointPayNeedFinanceActivity.this.finish();
                    }
                }, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back reuses the back icon's click, so it always shows the exit confirmation
        // instead of closing directly.
        btn_back.performClick();
    }
}
