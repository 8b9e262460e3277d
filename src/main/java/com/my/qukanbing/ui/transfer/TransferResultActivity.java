/*
 * Shows the outcome of a transfer. It reads the double extra "money" sent by TransferActivity and
 * writes it as text into two views. Both the back and finish buttons only close the screen.
 */
package com.my.qukanbing.ui.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 转账结果
 *
 */
@SuppressWarnings("ResourceType")
public class TransferResultActivity extends BasicActivity implements View.OnClickListener {

    private TextView     titletext;
    private ImageView    btn_back;
    private ImageView mIv_result;
    private TextView mTv_result;
    private TextView mTv_money;
    private TextView mTv_bank;
    private TextView mTv_cardno;
    private TextView mTv_bank_money;
    private Button mBtn_finish; // 完成
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_result);

        findViewById();
        initView();
    }

    private void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        mIv_result = (ImageView) findViewById(R.id.iv_result);
        mTv_result = (TextView) findViewById(R.id.tv_result);
        mTv_money = (TextView) findViewById(R.id.tv_money);
        mTv_bank = (TextView) findViewById(R.id.tv_bank);
        mTv_cardno = (TextView) findViewById(R.id.tv_cardno);
        mTv_bank_money = (TextView) findViewById(R.id.tv_bank_money);
        mBtn_finish = (Button) findViewById(R.id.btn_finish);
        // Looks up the same id as mTv_money, so both fields refer to the same view.
        tv_money = (TextView) findViewById(R.id.tv_money);
    }

    private void initView() {
        titletext.setText("转账结果");
        btn_back.setOnClickListener(this);
        // A missing extra falls back to 0.0. Concatenating with "" uses Java's default double
        // text, so 12.5 shows as "12.5" and 100 as "100.0".
        tv_money.setText(getIntent().getDoubleExtra("money",0.00)+"");
        mTv_bank_money.setText(getIntent().getDoubleExtra("money",0.00)+"");
        mBtn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Finish behaves like back; nothing is returned to the caller.
            case R.id.btn_finish:
                finish();
                break;
            default:
                break;
        }
    }
}
