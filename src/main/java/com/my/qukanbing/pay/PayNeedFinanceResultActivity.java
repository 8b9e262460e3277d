/*
 * Shows the outcome of a payment: order details come from intent extras, and unless demo mode is
 * on, the screen polls the server's ProductOrderSingle query for the order's process state.
 * Polling stops when the server reports paid or failed, or once more than 5 seconds have passed
 * since onCreate. Network or business errors end polling at once with the in-processing result.
 * The entry time recorded in onCreate is the base for that deadline. The poNo set in initView is
 * the key sent with every query, so initView must run before the first request. Demo mode shows
 * success without any request.
 */
package com.my.qukanbing.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.ChufangOrderDetailBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.order.OrderDetailJFActivity;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class PayNeedFinanceResultActivity extends BasicActivity implements
		View.OnClickListener {


	/**
	 * Wall-clock time at onCreate; make compares against it to decide whether to keep polling.
	 */
	long entertime = 0;

	private ImageView btn_back;
	private TextView titletext;

	private TextView mFail_result;

	private LinearLayout mProgressbar;
	private LinearLayout mResult;
	private ImageView mResult_iv;
	private TextView mResult_tv;

	/**
	 * Order number from the launching intent, reused by every poll and by the order-detail button.
	 */
	String poNo;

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


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_needpayfinance_result);
		// Stamped before the first request so the 5-second limit counts from screen opening, not
		// from the first response.
		entertime = System.currentTimeMillis();

		findViewById();
		initView();

		// Demo mode skips the server entirely and always reports success.
		if(Constants.demoModel){
			mProgressbar.setVisibility(View.GONE);
			mResult.setVisibility(View.VISIBLE);
			mResult_iv.setImageResource(R.drawable.ok);
			mResult_tv.setText("支付成功");
		}else {
			productOrderSingleRequest();
		}

	}

	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		mProgressbar = (LinearLayout)findViewById(R.id.progressbar);
		mResult = (LinearLayout)findViewById(R.id.result);
		mResult_iv = (ImageView)findViewById(R.id.result_iv);
		mResult_tv = (TextView)findViewById(R.id.result_tv);

		mFail_result = (TextView)findViewById(R.id.fail_result);
		mTv_payAllMoney = (TextView)findViewById(R.id.tv_payAllMoney);
		mTv_overMoney = (TextView)findViewById(R.id.tv_overMoney);
		mTv_payMoney_titlw = (TextView)findViewById(R.id.tv_payMoney_titlw);
		mTv_payMoney = (TextView)findViewById(R.id.tv_payMoney);
		mTv_cashMoney = (TextView)findViewById(R.id.tv_cashMoney);
		mTv_merchant = (TextView)findViewById(R.id.tv_merchant);
		mTv_poNo = (TextView)findViewById(R.id.tv_poNo);
		mTv_payTime = (TextView)findViewById(R.id.tv_payTime);

		mBtn_see_order = (Button)findViewById(R.id.btn_see_order);
		mButton_back = (Button)findViewById(R.id.button_back);
	}

	protected void initView() {
		titletext.setText("收银台");
		btn_back.setOnClickListener(this);

		double totalMoney = getIntent().getDoubleExtra("totalMoney", 0);
		double cashMoney = getIntent().getDoubleExtra("cashMoney", 0);
		double payMoney = getIntent().getDoubleExtra("payMoney", 0);
		double overMoney = getIntent().getDoubleExtra("overMoney", 0);

		String merchantName = getIntent().getStringExtra("merchantName");
		poNo = getIntent().getStringExtra("poNo");
		String payTime = getIntent().getStringExtra("payTime");

		mTv_payAllMoney.setText("￥"+totalMoney);
		mTv_overMoney.setText("￥"+overMoney);
		mTv_payMoney.setText("￥"+payMoney);
		mTv_cashMoney.setText("￥"+cashMoney);

		// String concatenation turns a missing extra into the text "null" rather than throwing.
		mTv_merchant.setText(""+merchantName);
		mTv_poNo.setText(""+poNo);
		mTv_payTime.setText(""+payTime);

		mBtn_see_order.setOnClickListener(this);
		mButton_back.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.button_back:
			finish();
			break;

		// Opens the order detail with the order number and the sub-platform address, then finishes
		// so this result screen is not kept behind it.
		case R.id.btn_see_order:
			{//跳转至订单详情界面
				Intent intent = new Intent(this, OrderDetailJFActivity.class);
				intent.putExtra("poNo",poNo);
				intent.putExtra("accessUrl", RequestParams.getSubPlatformIp());
				Utils.startActivityForResult(this, intent, 1);

				finish();
			}
			break;

		default:
			break;
		}
	}


	public void productOrderSingleRequest() {

		RequestParams params = new RequestParams(this,
				"ProductOrderSingle");

		params.put("poNo", poNo);
		// Only poNo identifies the order here; poId is sent empty.
		params.put("poId", "");

		OkGo.post(RequestParams.getSubPlatformUrl()).tag(this)//
				.params(params.getParams())//
				.execute(new RequestCallback(false) {

					public void onBefore(BaseRequest request) {
					}

					@Override
					public void onSuccess(ResponseBean jsonBean) {
						super.onSuccess(jsonBean);
						// The parsed bean may be null or lack a productorder, and make then
						// returns without changing the view, so the progress view stays up.
						Gson gson = new Gson();
						ChufangOrderDetailBean datas = gson
								.fromJson(
										jsonBean.getResponse(),
										ChufangOrderDetailBean.class);
						make(datas);
					}

					/** 业务失败回调 **/
					@Override
					public void onFail(ResponseBean jsonBean) {
						super.onFail(jsonBean);
						// A business failure is shown with the fail icon but the in-processing
						// text, not as a definite failure, and no further query is made.
						mProgressbar.setVisibility(View.GONE);
						mResult.setVisibility(View.VISIBLE);
						mResult_iv.setImageResource(R.drawable.payfail);
						mResult_tv.setText("订单处理中");
					}

					/** 请求失败回调 **/
					@Override
					public void onError(Call call, Response response, Exception e) {
						// Transport errors end polling the same way; there is no retry.
						mProgressbar.setVisibility(View.GONE);
						mResult.setVisibility(View.VISIBLE);
						mResult_iv.setImageResource(R.drawable.payfail);
						mResult_tv.setText("订单处理中");
					}

					@Override
					public void onAfter(String s, Exception e) {
					}


				});
	}

	/**
	 * State 1 means paid and state 2 means failed; any other value means still pending and
	 * triggers another query. A null bean or productorder leaves the view unchanged.
	 */
	public void make(ChufangOrderDetailBean po) {

		ChufangOrderDetailBean.ProductOrder order = po != null ? po.getProductorder() : null;
		if (order == null) {
			return;
		}


		int state = order.getProcessState();
		if (state == 1) {//支付成功
			mProgressbar.setVisibility(View.GONE);
			mResult.setVisibility(View.VISIBLE);
			mResult_iv.setImageResource(R.drawable.ok);
			mResult_tv.setText("支付成功");
		} else if (state == 2) {//支付失败
			mProgressbar.setVisibility(View.GONE);
			mResult.setVisibility(View.VISIBLE);
			mResult_iv.setImageResource(R.drawable.payfail);
			mResult_tv.setText("失败");
		} else {
			// Strictly more than 5000 ms ends polling: a pending response at 5200 ms shows the
			// in-processing result, while one at 4900 ms or exactly 5000 ms schedules another
			// query.
			if (System.currentTimeMillis() - entertime > 5 * 1000) {
				mProgressbar.setVisibility(View.GONE);
				mResult.setVisibility(View.VISIBLE);
				mResult_iv.setImageResource(R.drawable.payfail);
				mResult_tv.setText("订单处理中");
			} else {
				// Queries again 100 ms later, posted so the screen stays responsive. Each round also
				// includes the request time, so the number of retries within 5 s is not fixed.
				try {//循环刷新
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							productOrderSingleRequest();
						}
					}, 100);
				} catch (Exception e) {
					// If scheduling throws, polling stops here and the progress view remains
					// visible.
					e.printStackTrace();
				}
			}
		}
	}


}
