/*
 * Shows the cashier screen for the amounts carried in the launching intent and lets the user
 * either pay the rest or quit. Paying copies every incoming extra into an intent for
 * DisanfangPayResultActivity, tags it with isthird, and hands it with the order number poNo to
 * DisanfangAlipayUtil, which runs the Alipay step. The back button and the system back key go
 * through one confirmation dialog. Confirming it reports code -11 through DSFUtil before the
 * screen closes.
 */
package com.my.qukanbing.pay.disanfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;

/**
 * 第三方支付 - 待支付: insurance has paid its part; the cash part left is paid by Alipay, then
 * DisanfangPayResultActivity shows the order. Leaving tells the calling app the payment failed.
 */
public class DisanfangPayNeedFinanceActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_needpayfinance);
        // Kept final so the two click listeners can read it later. A missing amount extra falls
        // back to 0, so the label shows "￥0.0"; 12.5 shows "￥12.5".
        final Intent data = getIntent();
        ((TextView) findViewById(R.id.titletext)).setText("收银台");
        ((TextView) findViewById(R.id.tv_payAllMoney)).setText("￥" + data.getDoubleExtra("totalMoney", 0));
        ((TextView) findViewById(R.id.tv_overMoney)).setText("￥" + data.getDoubleExtra("overMoney", 0));
        ((TextView) findViewById(R.id.tv_payMoney)).setText("￥" + data.getDoubleExtra("payMoney", 0));
        ((TextView) findViewById(R.id.tv_cashMoney)).setText("￥" + data.getDoubleExtra("cashMoney", 0));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "退出" button gets a listener; the other button's listener is null.
                DialogUtil.show(DisanfangPayNeedFinanceActivity.this, 1, "确定退出", "是否退出支付流程", null, "退出",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The caller is informed before finish(), so the failure report
                                // goes out while this screen still exists.
                                DSFUtil.getInstance().inform(-11, "支付失败");
                                finish();
                            }
                        }, null);
            }
        });
        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent(DisanfangPayNeedFinanceActivity.this, DisanfangPayResultActivity.class);
                // Intent.putExtras(Intent) copies all extras of the incoming intent, so the
                // amounts and poNo reach the result screen unchanged.
                result.putExtras(data);
                // Set after the copy, so it overrides any isthird extra that came in.
                result.putExtra("isthird", 1);
                // The result intent is not started here; init receives it together with poNo, and
                // pay(1) starts the payment.
                DisanfangAlipayUtil.getInstance()
                        .init(getFragmentManager(), DisanfangPayNeedFinanceActivity.this, data.getStringExtra("poNo"), result)
                        .pay(1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through btn_back's listener, so it shows the same
        // confirmation dialog instead of closing without informing DSFUtil.
        findViewById(R.id.btn_back).performClick();
    }
}
