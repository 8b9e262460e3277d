/*
 * Shows the success screen after a need-finance appointment payment, filled from the extras built
 * by the cashier screen. The success state is set unconditionally in onCreate, so this screen
 * never checks the payment itself. Both the title back icon and the bottom button report code 1
 * with "支付成功" to DSFAppointUtil and then finish.
 */
package com.my.qukanbing.pay.disanfangappoint;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.pay.disanfang.DSFAppointUtil;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 公用 第三方预约支付 代付款成功
 */
public class DisanfangAppointPayNeedFinanceResultActivity extends BasicActivity implements View.OnClickListener {

    private ImageView btn_back;
    private LinearLayout mProgressbar;
    private LinearLayout mResult;
    private ImageView mResult_iv;
    private TextView mResult_tv;
    private TextView mFail_result;
    private TextView mTv_payAllMoney;
    private TextView mTv_overMoney;
    private TextView mTv_payMoney_titlw;
    private TextView mTv_payMoney;
    private TextView mTv_cashMoney;
    private TextView mTv_merchant;
    private TextView mTv_poNo;
    private TextView mTv_payTime;
    private Button mBtn_see_order;
    private Button mButton_back;
    private TextView titletext;
    String poNo;

    @Override
    protected void onCreate(Bundle baseBundle) {
        super.onCreate(baseBundle);
        setContentView(R.layout.activity_needpayfinance_result);
        entertime = System.currentTimeMillis();
        findViewById();
        initView();

        // The progress area is hidden and the result area is shown with the ok image right away.
        // The launchers shown start this screen only from the demo branch or after a 9000 status.
        mProgressbar.setVisibility(View.GONE);
        mResult.setVisibility(View.VISIBLE);
        mResult_iv.setImageResource(R.drawable.ok);
        mResult_tv.setText("支付成功");
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        mProgressbar = (LinearLayout) findViewById(R.id.progressbar);
        mResult = (LinearLayout) findViewById(R.id.result);
        mResult_iv = (ImageView) findViewById(R.id.result_iv);
        mResult_tv = (TextView) findViewById(R.id.result_tv);
        mFail_result = (TextView) findViewById(R.id.fail_result);
        mTv_payAllMoney = (TextView) findViewById(R.id.tv_payAllMoney);
        mTv_overMoney = (TextView) findViewById(R.id.tv_overMoney);
        mTv_payMoney_titlw = (TextView) findViewById(R.id.tv_payMoney_titlw);
        mTv_payMoney = (TextView) findViewById(R.id.tv_payMoney);
        mTv_cashMoney = (TextView) findViewById(R.id.tv_cashMoney);
        mTv_merchant = (TextView) findViewById(R.id.tv_merchant);
        mTv_poNo = (TextView) findViewById(R.id.tv_poNo);
        mTv_payTime = (TextView) findViewById(R.id.tv_payTime);
        mBtn_see_order = (Button) findViewById(R.id.btn_see_order);
        mButton_back = (Button) findViewById(R.id.button_back);
    }

    protected void initView() {
        titletext.setText("收银台");
        btn_back.setOnClickListener(this);

        // Missing numeric extras read as 0, and missing strings read as null.
        double totalMoney = getIntent().getDoubleExtra("totalMoney", 0);
        double cashMoney = getIntent().getDoubleExtra("cashMoney", 0);
        double payMoney = getIntent().getDoubleExtra("payMoney", 0);
        double overMoney = getIntent().getDoubleExtra("overMoney", 0);
        String merchantName = getIntent().getStringExtra("merchantName");
        // poNo is kept in a field, unlike the other extras, which are only needed while filling
        // the views.
        poNo = getIntent().getStringExtra("poNo");
        String payTime = getIntent().getStringExtra("payTime");
        String appName = getIntent().getStringExtra("appName");
        mTv_payAllMoney.setText("￥" + totalMoney);
        mTv_overMoney.setText("￥" + overMoney);
        mTv_payMoney.setText("￥" + payMoney);
        mTv_cashMoney.setText("￥" + cashMoney);
        // String concatenation turns a null merchant, order number or time into the text "null"
        // rather than throwing.
        mTv_merchant.setText("" + merchantName);
        mTv_poNo.setText("" + poNo);
        mTv_payTime.setText("" + payTime);

        mBtn_see_order.setOnClickListener(this);
        mButton_back.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // The see-order button is hidden, so its registered listener never fires in practice.
        mBtn_see_order.setVisibility(View.GONE);
        // The button label is "返回" followed by the caller-supplied app name.
        mButton_back.setText("返回" + appName);
    }

    //记录进入支付页面的时间
    long entertime = 0;

    /**
     * Both buttons take the same path: report success to DSFAppointUtil, then close this screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                DSFAppointUtil.getInstance().inform(1, "支付成功");
                finish();
                break;
            case R.id.btn_back:
                DSFAppointUtil.getInstance().inform(1, "支付成功");
                finish();
                break;
            default:
                break;
        }
    }
}
