/*
 * Cashier screen for the personal share of an outpatient payment. It reads the amounts and order
 * fields from the launching Intent, shows four amounts, and wires the pay button. In demo mode,
 * the button forwards the same extras to DisanfangAppointPayNeedFinanceResultActivity and closes
 * this screen. Otherwise it starts Alipay payment through GouyaoPayAppointAlipayUtil with this
 * activity as host. Both the back button and system back open a confirmation dialog before
 * leaving.
 */
package com.my.qukanbing.pay.gouyao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.pay.disanfang.DSFAppointUtil;
import com.my.qukanbing.pay.disanfangappoint.DisanfangAppointPayNeedFinanceResultActivity;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.Utils;

/**
 * 门诊支付：个人支付
 */
public class GouyaoPayNeedFinanceActivity extends BasicActivity implements View.OnClickListener {

    private TextView titletext;
    private ImageView btn_back;
    private TextView mFail_result;

    private TextView mTv_pay;
    private TextView mTv_payAllMoney;//挂号费
    private TextView mTv_payMoney_titlw;//个人需支付
    private TextView mTv_payMoney;//个人需支付
    private TextView mTv_cashMoney;//支付宝支付
    private TextView mTv_overMoney;//城乡居民基本医疗保险基金支出

    /**
     * Amounts come only from Intent extras and are shown as-is; this class computes none of them.
     */
    double totalMoney;//订单总金额
    double cashMoney;
    double payMoney;//个人需支付
    double overMoney;
    String merchantName;//	商户名称
    String poNo;//	订单编号
    String payTime;//	支付时间
    String appName;

    @Override
    protected void onCreate(Bundle bdl) {
        super.onCreate(bdl);
        setContentView(R.layout.activity_needpayfinance);

        // getData must run before initView, which formats the amounts; findViewById must also come
        // first, because initView dereferences the views it finds.
        getData();
        findViewById();
        initView();
    }

    public void getData(){
        // A missing money extra falls back to 0, while a missing string extra leaves the field
        // null.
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

        // The double is concatenated directly after the currency sign, so 12.5 shows "￥12.5" and
        // 10 shows "￥10.0".
        mTv_payAllMoney.setText("￥"+totalMoney);
        mTv_overMoney.setText("￥"+overMoney);
        mTv_payMoney.setText("￥"+payMoney);
        mTv_cashMoney.setText("￥"+cashMoney);

        mTv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constants.demoModel alone picks between the simulated result screen and real
                // Alipay payment.
                if(Constants.demoModel){
                    //测试：
                    Intent intent = new Intent(GouyaoPayNeedFinanceActivity.this, DisanfangAppointPayNeedFinanceResultActivity.class);
                    // The eight values read in getData are passed on unchanged, so the result
                    // screen shows the same order data.
                    intent.putExtra("poNo", poNo);
                    intent.putExtra("merchantName", merchantName);
                    intent.putExtra("totalMoney", totalMoney);
                    intent.putExtra("cashMoney", cashMoney);
                    intent.putExtra("payMoney", payMoney);
                    intent.putExtra("overMoney", overMoney);
                    intent.putExtra("payTime", payTime);
                    intent.putExtra("appName", appName);

                    Utils.start_Activity(GouyaoPayNeedFinanceActivity.this, intent);
                    // Finishing here means that going back from the result screen skips this
                    // cashier.
                    finish();
                }else{
                    //支付宝
                    payAlipay(poNo, merchantName, totalMoney, overMoney, payMoney, cashMoney, payTime);
                }
            }
        });
    }

    /**
     * 支付宝支付
     * @param poNo
     * @param merchantName
     * @param totalMoney
     * @param overMoney
     * @param payMoney
     * @param cashMoney
     * @param payTime
     */
    public void payAlipay(String poNo, String merchantName,double totalMoney,double overMoney, double payMoney, double cashMoney, String payTime) {
        // The request only starts because pay receives 1; any other value would do nothing.
        GouyaoPayAppointAlipayUtil.getInstance().init(getFragmentManager(), this, poNo).pay(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Confirming informs DSFAppointUtil with code -11 and "支付失败" before closing. The
                // cancel side passes null, so cancelling only dismisses the dialog.
                DialogUtil.show(this, 1, "确定退出", "是否退出支付流程", null, "退出", new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        DSFAppointUtil.getInstance().inform(-11 , "支付失败");
                        finish();
                    }
                }, null);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // System back is routed through the back button, so both paths show the same exit
        // confirmation instead of closing directly.
        btn_back.performClick();
    }
}
