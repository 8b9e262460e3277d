/*
 * Shows a payment-failure summary built from string extras in the launching Intent. Both the title
 * back arrow and the bottom back control ask AppManager to close its registered activities and
 * then finish this screen.
 */
package com.my.qukanbing.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;

/**
 * 支付失败页
 */
public class PayFailNoPreActivity extends BasicActivity implements
        View.OnClickListener {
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
        // Every value is read as a String extra. A missing one is null, and concatenation with ""
        // shows it as "null".
        String totalMoney=getIntent().getStringExtra("totalMoney");
        String merchantName=getIntent().getStringExtra("merchantName");
        String poNo=getIntent().getStringExtra("poNo");
        String payTime=getIntent().getStringExtra("payTime");
        String reason=getIntent().getStringExtra("reason");

        fail_result.setText("" +reason);
        // The reason row is shown only when Utils.isNull does not flag the reason. When it is
        // hidden, its text is still set.
        fail_result.setVisibility(Utils.isNull(reason)?View.GONE:View.VISIBLE);
        // The amount string is shown unchanged after the prefix, so "12.50" becomes "￥12.50".
        payAllMoney.setText("￥" +totalMoney);
        merchants.setText("" +merchantName);
        orderNo.setText("" +poNo);
        pay_time.setText("" +payTime);

        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back controls do the same thing. AppManager closes the activities it tracks,
            // then finish() closes this screen.
            case R.id.btn_back:
                AppManager.getInstance().killAllActivity();
                finish();
                break;
            case R.id.back:
                AppManager.getInstance().killAllActivity();
                finish();
                break;
        }
    }


}
