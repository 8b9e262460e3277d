/*
 * Shows a payment summary built from intent extras and, when the pay view is tapped, starts an
 * Alipay payment for the order. In demo mode the payment goes through PayAlipayDemoUtil with the
 * cash amount. Otherwise it goes through PayChufangAlipayUtil, keyed by the order number. Both
 * paths hand over an intent for CommonResultHisFeeActivity that carries the same order details.
 * The back arrow asks for confirmation before leaving.
 */
package com.my.qukanbing.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.pay.chufang.PayChufangAlipayUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;


public class PayNeedFinanceActivity extends BasicActivity implements
		View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext;
	/**
	 * Defaults to 0 when the extra is absent, and is only forwarded on the non-demo result intent
	 * built in payAlipay.
	 */
	private int isthird = 0;

	private TextView mFail_result;
	private TextView mTv_payAllMoney;
	private TextView mTv_overMoney;
	private TextView mTv_payMoney_titlw;
	private TextView mTv_payMoney;
	private TextView mTv_cashMoney;
	private TextView mTv_pay;

	/**
	 * Read from extras, with -1 when absent; only the value 1 selects pay(2), and every other
	 * value, including -1, selects pay(1).
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_needpayfinance);
		// Views must be bound before initView runs, because initView writes text into them and
		// attaches listeners.
		findViewById();
		initView();
	}

	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		mFail_result = (TextView)findViewById(R.id.fail_result);
		mTv_payAllMoney = (TextView)findViewById(R.id.tv_payAllMoney);
		mTv_overMoney = (TextView)findViewById(R.id.tv_overMoney);
		mTv_payMoney_titlw = (TextView)findViewById(R.id.tv_payMoney_titlw);
		mTv_payMoney = (TextView)findViewById(R.id.tv_payMoney);
		mTv_cashMoney = (TextView)findViewById(R.id.tv_cashMoney);
		mTv_pay = (TextView)findViewById(R.id.tv_pay);
	}

	protected void initView() {
		titletext.setText("收银台");
		btn_back.setOnClickListener(this);

		// Missing amount extras fall back to 0 and are still shown and passed on, so an empty
		// launch displays "￥0.0" everywhere.
		final double totalMoney = getIntent().getDoubleExtra("totalMoney", 0);
		final double cashMoney = getIntent().getDoubleExtra("cashMoney", 0);
		final double payMoney = getIntent().getDoubleExtra("payMoney", 0);
		final double overMoney = getIntent().getDoubleExtra("overMoney", 0);

		final String merchantName = getIntent().getStringExtra("merchantName");
		final String poNo = getIntent().getStringExtra("poNo");
		final String payTime = getIntent().getStringExtra("payTime");

		flag = getIntent().getIntExtra("flag", -1);
		isthird = getIntent().getIntExtra("isthird", 0);

		// Amounts go through Java's double-to-string conversion, so 12.5 shows as "￥12.5" and 3 as
		// "￥3.0", with no fixed two decimals.
		mTv_payAllMoney.setText("￥"+totalMoney);
		mTv_overMoney.setText("￥"+overMoney);
		mTv_payMoney.setText("￥"+payMoney);
		mTv_cashMoney.setText("￥"+cashMoney);

		// The extras are held in final locals so this anonymous listener can capture them for the
		// payment call.
		mTv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(Constants.demoModel){
					Intent intent = new Intent(PayNeedFinanceActivity.this, CommonResultHisFeeActivity.class);
					intent.putExtra("poNo", poNo);
					intent.putExtra("merchantName", merchantName);
					intent.putExtra("totalMoney", totalMoney);
					intent.putExtra("cashMoney", cashMoney);
					intent.putExtra("payMoney", payMoney);
					intent.putExtra("overMoney", overMoney);
					intent.putExtra("payTime", payTime);
					// The cash amount is passed as a string, e.g. 12.5 becomes "12.5"; this result
					// intent carries no isthird extra.
					PayAlipayDemoUtil.getInstance().init(getFragmentManager(),PayNeedFinanceActivity.this,5,""+cashMoney,intent).pay(1);
				}else {
					payAlipay(poNo,merchantName,totalMoney,overMoney,payMoney,cashMoney,payTime);
				}

			}
		});

	}


	/**
	 * Packs the order details, plus isthird, into the intent that PayChufangAlipayUtil receives,
	 * then starts the payment with the mode picked from flag.
	 */
	public void payAlipay(String poNo, String merchantName, double totalMoney, double overMoney,double payMoney,
							   double cashMoney, String payTime) {

		Intent resultintent = new Intent(PayNeedFinanceActivity.this, CommonResultHisFeeActivity.class);
		resultintent.putExtra("poNo", poNo);
		resultintent.putExtra("merchantName", merchantName);
		resultintent.putExtra("totalMoney", totalMoney);
		resultintent.putExtra("cashMoney", cashMoney);
		resultintent.putExtra("payMoney", payMoney);
		resultintent.putExtra("overMoney", overMoney);
		resultintent.putExtra("payTime", payTime);
		resultintent.putExtra("isthird", isthird);

		// Both branches differ only in the argument to pay; flag 1 maps to 2, anything else to 1.
		if (flag == 1) {
			PayChufangAlipayUtil.getInstance().init(getFragmentManager(), PayNeedFinanceActivity.this, poNo, resultintent)
					.pay(2);
		} else {
			PayChufangAlipayUtil.getInstance().init(getFragmentManager(), PayNeedFinanceActivity.this, poNo, resultintent)
					.pay(1);
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Only the confirm button's listener finishes the activity; the null listener leaves
			// cancel to the dialog's own handling.
			DialogUtil.show(PayNeedFinanceActivity.this, 1, "确定退出", "是否退出支付流程", null, "退出", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			},	null);
			break;
		default:
			break;
		}
	}


}
