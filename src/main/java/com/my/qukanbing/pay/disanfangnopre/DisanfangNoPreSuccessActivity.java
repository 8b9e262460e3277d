/*
 * Fills the shared result layout in its finished state: loading hidden, a success icon and text,
 * and the amounts, merchant, order number and pay time taken from intent extras. Both back buttons
 * report code 1 through DSFUtil and then close the screen. DisanfangNoPreNeedFinanceResultActivity
 * uses the same screen without changes.
 */
package com.my.qukanbing.pay.disanfangnopre;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.pay.disanfang.DSFUtil;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 第三方支付（无预结算） - 支付成功: shows the paid order it is handed; back tells the calling app.
 */
public class DisanfangNoPreSuccessActivity extends BasicActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_needpayfinance_result);
        ((TextView) findViewById(R.id.titletext)).setText("收银台");
        // The layout also serves screens that wait for a result; here the outcome is already
        // known, so the progress bar is hidden and the result area shown at once.
        findViewById(R.id.progressbar).setVisibility(View.GONE);
        findViewById(R.id.result).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.result_iv)).setImageResource(R.drawable.ok);
        ((TextView) findViewById(R.id.result_tv)).setText("支付成功");
        ((TextView) findViewById(R.id.tv_payAllMoney)).setText("￥" + getIntent().getDoubleExtra("totalMoney", 0));
        ((TextView) findViewById(R.id.tv_overMoney)).setText("￥" + getIntent().getDoubleExtra("overMoney", 0));
        ((TextView) findViewById(R.id.tv_payMoney)).setText("￥" + getIntent().getDoubleExtra("payMoney", 0));
        ((TextView) findViewById(R.id.tv_cashMoney)).setText("￥" + getIntent().getDoubleExtra("cashMoney", 0));
        ((TextView) findViewById(R.id.tv_merchant)).setText("" + getIntent().getStringExtra("merchantName"));
        ((TextView) findViewById(R.id.tv_poNo)).setText("" + getIntent().getStringExtra("poNo"));
        ((TextView) findViewById(R.id.tv_payTime)).setText("" + getIntent().getStringExtra("payTime"));
        // This screen offers no order-view action.
        findViewById(R.id.btn_see_order).setVisibility(View.GONE);
        Button back = (Button) findViewById(R.id.button_back);
        // String concatenation turns a missing appName into "返回null". The "" + prefix on the text
        // rows above does the same for their missing extras.
        back.setText("返回" + getIntent().getStringExtra("appName"));
        back.setOnClickListener(this);
        // Both buttons share this activity as listener, so onClick does not check which view was
        // tapped.
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports success before finish() closes the screen.
        DSFUtil.getInstance().inform(1, "支付成功");
        finish();
    }
}
