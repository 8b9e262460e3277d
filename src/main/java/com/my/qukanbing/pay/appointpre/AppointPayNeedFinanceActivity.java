/*
 * Cashier screen for a registration order whose insurance part is done. It shows the total, over,
 * insurance and cash amounts from the extras. On pay it starts an Alipay payment of the poNo order
 * through PayAppointAlipayUtil. The success intent opens AppointPayResultActivity and carries all
 * of this screen's extras.
 */
package com.my.qukanbing.pay.appointpre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 预约挂号 - 待支付: insurance has paid its part; the cash part left is paid by Alipay, then
 * AppointPayResultActivity shows the order.
 */
public class AppointPayNeedFinanceActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_needpayfinance);
        final Intent data = getIntent();
        ((TextView) findViewById(R.id.titletext)).setText("收银台");
        ((TextView) findViewById(R.id.tv_payAllMoney)).setText("￥" + data.getDoubleExtra("totalMoney", 0));
        ((TextView) findViewById(R.id.tv_overMoney)).setText("￥" + data.getDoubleExtra("overMoney", 0));
        ((TextView) findViewById(R.id.tv_payMoney)).setText("￥" + data.getDoubleExtra("payMoney", 0));
        ((TextView) findViewById(R.id.tv_cashMoney)).setText("￥" + data.getDoubleExtra("cashMoney", 0));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent(AppointPayNeedFinanceActivity.this, AppointPayResultActivity.class);
                // Copying every extra lets the result page show the same amounts and order number.
                result.putExtras(data);
                PayAppointAlipayUtil.getInstance()
                        .init(getFragmentManager(), AppointPayNeedFinanceActivity.this, data.getStringExtra("poNo"), result)
                        .pay(1);
            }
        });
    }
}
