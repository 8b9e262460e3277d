/*
 * Shows a cashier screen for an appointment payment: it reads the amounts and order details passed
 * in by the caller, displays the amounts, and on the pay button forwards everything to
 * AppointSuccessNoPreActivity. In demo mode it opens that screen directly and closes itself.
 * Otherwise it builds the same intent and hands it, with the order number, to
 * PayAppointAlipayUtil. The back arrow asks for confirmation before closing.
 */
package com.my.qukanbing.pay.disanfangappointnopre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.Utils;

public class AppointNeedFinanceNoPreActivity extends BasicActivity implements View.OnClickListener{
    private TextView titletext;
    private ImageView btn_back;
    private TextView mFail_result;//失败原因
    private TextView mTv_payAllMoney;//需要支付
    private TextView mTv_overMoney;//通筹
    private TextView mTv_payMoney_titlw;
    private TextView mTv_payMoney;
    private TextView mTv_cashMoney;
    private TextView mTv_pay;//去支付
    /**
     * Amounts and order details copied from the launching intent by getData; initView and the pay
     * handler read them, so getData must run before either.
     */
    double totalMoney;
    double cashMoney;
    double payMoney;
    double overMoney;
    String merchantName;
    String registerRecordId;
    String poNo;
    String payTime;
    String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_needpayfinance);
        // The order matters: the extras are loaded before initView formats them, and
        // setContentView has to come before findViewById or every view lookup would return null.
        getData();
        findViewById();
        initView();
    }
    public void getData() {
        // A missing amount extra falls back to 0, which displays as ￥0.0, while a missing string
        // extra stays null.
        totalMoney = getIntent().getDoubleExtra("totalMoney",0);
        cashMoney = getIntent().getDoubleExtra("cashMoney",0);
        payMoney = getIntent().getDoubleExtra("payMoney",0);
        overMoney = getIntent().getDoubleExtra("overMoney",0);
        merchantName = getIntent().getStringExtra("merchantName");
        registerRecordId = getIntent().getStringExtra("registerRecordId");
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
        // Concatenating a double uses Double.toString, so 12.5 shows as ￥12.5 and a whole 10 shows
        // as ￥10.0, with no rounding to two decimals.
        mTv_payAllMoney.setText("￥"+totalMoney);
        mTv_overMoney.setText("￥"+overMoney);


        mTv_payMoney.setText("￥"+payMoney);
        mTv_cashMoney.setText("￥"+cashMoney);
        mTv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constants.demoModel chooses the path: in demo mode the payment step is skipped
                // and the success screen opens at once with the same amounts.
                if (Constants.demoModel){
                    Intent intent = new Intent(AppointNeedFinanceNoPreActivity.this, AppointSuccessNoPreActivity.class);
                    intent.putExtra("registerRecordId",registerRecordId);
                    intent.putExtra("poNo",poNo);
                    intent.putExtra("merchantName",merchantName);
                    intent.putExtra("totalMoney",totalMoney);
                    intent.putExtra("cashMoney",cashMoney);
                    intent.putExtra("payMoney",payMoney);
                    intent.putExtra("overMoney",overMoney);
                    intent.putExtra("payTime",payTime);
                    Utils.start_Activity(AppointNeedFinanceNoPreActivity.this,intent);
                    // finish removes the cashier from the back stack, so pressing back on the
                    // success screen does not return here.
                    finish();
                }else {
                    payAlipay(poNo,registerRecordId,merchantName,totalMoney,overMoney,payMoney,cashMoney,payTime);
                }
            }
        });
    }
    /**
     * Packs the order details plus appName into an intent for AppointSuccessNoPreActivity, then
     * passes it with the fragment manager, this activity and poNo to the PayAppointAlipayUtil
     * singleton and calls pay(1); whatever happens after that is decided inside that helper.
     */
    public void payAlipay(final String poNo, final String registerRecordId, final String merchantName, final double totalMoney, final double overMoney, final double payMoney, final double cashMoney, final String payTime) {
        Intent intent = new Intent(this, AppointSuccessNoPreActivity.class);
        intent.putExtra("poNo",poNo);
        intent.putExtra("registerRecordId",registerRecordId);
        intent.putExtra("merchantName",merchantName);
        intent.putExtra("totalMoney",totalMoney);
        intent.putExtra("cashMoney",cashMoney);
        intent.putExtra("payMoney",payMoney);
        intent.putExtra("overMoney",overMoney);
        intent.putExtra("payTime",payTime);
        intent.putExtra("appName",appName);

        PayAppointAlipayUtil.getInstance().init(getFragmentManager(),this,poNo,intent).pay(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The screen is closed only from the 退出 listener passed here; this code does not
                // finish the activity for the dialog's other choice.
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
