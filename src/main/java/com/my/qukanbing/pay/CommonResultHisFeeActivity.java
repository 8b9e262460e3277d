/*
 * Shows the outcome of a payment. onCreate reads the order summary from the launching Intent,
 * fills the views and shows a progress panel. In demo mode it shows success after three seconds.
 * Otherwise it queries the main platform's order list. When isthird is 1, that answer's
 * payfalStatus decides the result. For any other isthird, productOrderSingleRequest queries the
 * sub platform and make() decides, re-querying every 500 ms until the state is 1 or 2 or five
 * seconds have passed since entertime. Success paths open the share dialog.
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
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.ChufangOrderDetailBean;
import com.my.qukanbing.bean.OrderInfoBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.order.OrderDetailJFActivity;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.Share2Dialog;
import com.my.qukanbing.view.dialog.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 支付结果
 */
public class CommonResultHisFeeActivity extends BasicActivity implements
        View.OnClickListener{

	private LinearLayout mBjl_title;
	private ImageView mBtn_back;
	private TextView mTitletext;
	private TextView mRighttext;
	private LinearLayout mProgressbar;
	private LinearLayout mResult;
	private ImageView mResult_iv;
	private TextView mResult_success;
	private TextView mResult_fail;
	private TextView mTv_payAllMoney;
	private TextView mTv_merchants;
	private TextView mTv_orderNo;
	private TextView mTv_pay_time;
	private Button mButton_back;
	
	/**
	 * Read from the Intent with default 0. The value 1 means the status comes from the main
	 * platform's order list and the detail screen gets the main platform IP. Every other value
	 * takes the product-order path and the sub platform IP.
	 */
	int isthird=0;
	/**
	 * Milliseconds at onCreate, set before any request. make() measures the five-second polling
	 * window from this value.
	 */
	long entertime = 0;

	String registerRecordId;
	String poNo;
	String merchantName;
	String payTime;
	/**
	 * Shown in initView with a currency prefix. A missing extra defaults to 0 and shows as "￥0.0".
	 */
	double totalMoney;
	double overMoney;
	double payMoney;
	double cashMoney;
	
	/**
	 * Set only when the OrderInfoList response parses to a non-null object. It keeps the last
	 * answer whose payfalStatus chose the result.
	 */
	OrderInfoBean orderInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_common_pay_result);
		
		// The extras are read before findViewById and initView, because initView copies them into
		// the text views.
		isthird = getIntent().getIntExtra("isthird", 0);
        registerRecordId=getIntent().getStringExtra("registerRecordId");
        poNo=getIntent().getStringExtra("poNo");
		merchantName=getIntent().getStringExtra("merchantName");
		payTime=getIntent().getStringExtra("payTime");
		totalMoney=getIntent().getDoubleExtra("totalMoney",0);
		overMoney=getIntent().getDoubleExtra("overMoney",0);
		payMoney=getIntent().getDoubleExtra("payMoney",0);
		cashMoney=getIntent().getDoubleExtra("cashMoney",0);
        
		entertime = System.currentTimeMillis();
        
		findViewById();
		initView();
		
		MobclickAgent.onEvent(this,"1018");
		
		// In demo mode no request is sent. The progress panel stays up for 3000 ms, then the
		// success state and share dialog appear.
		if (Constants.demoModel) {
			mProgressbar.setVisibility(View.VISIBLE);
			mResult.setVisibility(View.GONE);
			// The Handler is created on the thread running onCreate, so the runnable touches the
			// views on that same thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mProgressbar.setVisibility(View.GONE);
					mResult.setVisibility(View.VISIBLE);
					mResult_iv.setImageResource(R.drawable.icon_success);
					mResult_success.setText("支付成功");
					mResult_fail.setText("");
					mResult_fail.setVisibility(View.GONE);
					showShareDialog();
				}
			}, 3000);
		} else {
			orderInfoListRequest();
		}
	}

	/**
	 * Each cast must match the widget type in activity_common_pay_result, or a ClassCastException
	 * is thrown here.
	 */
	protected void findViewById() {
		mBjl_title = (LinearLayout) this.findViewById(R.id.bjl_title);
		mBtn_back = (ImageView) this.findViewById(R.id.btn_back);
		mTitletext = (TextView) this.findViewById(R.id.titletext);
		mRighttext = (TextView) this.findViewById(R.id.righttext);
		mProgressbar = (LinearLayout) this.findViewById(R.id.progressbar);
		mResult = (LinearLayout) this.findViewById(R.id.result);
		mResult_iv = (ImageView) this.findViewById(R.id.result_iv);
		mResult_success = (TextView) this.findViewById(R.id.result_success);
		mResult_fail = (TextView) this.findViewById(R.id.result_fail);
		mTv_payAllMoney = (TextView) this.findViewById(R.id.tv_payAllMoney);
		mTv_merchants = (TextView) this.findViewById(R.id.tv_merchants);
		mTv_orderNo = (TextView) this.findViewById(R.id.tv_orderNo);
		mTv_pay_time = (TextView) this.findViewById(R.id.tv_pay_time);
		mButton_back = (Button) this.findViewById(R.id.button_back);
	}

	protected void initView() {
		mBtn_back.setOnClickListener(this);
		mTitletext.setText("收银台");
		mTitletext.setOnClickListener(this);
		mRighttext.setVisibility(View.VISIBLE);
		mRighttext.setText("完成");
		mRighttext.setOnClickListener(this);
		// The double is joined straight to the prefix, so 12 shows as "￥12.0" and 12.5 as "￥12.5".
		mTv_payAllMoney.setText("￥" + totalMoney);

		// Concatenating with "" turns a missing (null) extra into the text "null" instead of
		// throwing.
		mTv_merchants.setText("" + merchantName);
		mTv_orderNo.setText("" + poNo);
		mTv_pay_time.setText("" + payTime);
		
		mButton_back.setOnClickListener(this);

		// Starting state: the spinner shows and the result block stays hidden until a response or
		// the demo timer fills it in.
		mProgressbar.setVisibility(View.VISIBLE);
		mResult.setVisibility(View.GONE);
		mResult_iv.setImageResource(R.drawable.icon_success);
		mResult_success.setText("");
		mResult_fail.setText("");
		mResult_fail.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.righttext:
			// Opens the order detail with poNo and the platform IP that matches isthird. Only
			// after starting it does this ask AppManager to close every activity it has
			// registered.
			Intent intent2 = new Intent(this, OrderDetailJFActivity.class);
			intent2.putExtra("poNo", poNo);
			intent2.putExtra("accessUrl",
					isthird == 1 ? RequestParams.getMainplatformIp()
							: RequestParams.getSubPlatformIp());
			Utils.startActivityForResult(this, intent2,1);
			AppManager.getInstance().killAllActivity();
			break;
		case R.id.button_back:
			// The bottom button opens the share dialog rather than leaving the screen.
			showShareDialog();
			break;
		case R.id.btn_back:
			// The title-bar back arrow closes only this screen.
			finish();
			break;
		}
	}

	public void showShareDialog() {
		// A screen left before the answer came has no window to show the dialog in.
		if (isFinishing()) {
			return;
		}
		// The outer dialog's click listener opens a second ShareDialog on this activity. It is
		// called from each success path and from the bottom button.
		Share2Dialog shareDialog = new Share2Dialog(CommonResultHisFeeActivity.this,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						new ShareDialog(CommonResultHisFeeActivity.this).show();
					}
				});
		shareDialog.show();
	}

	/**
	 * 查询订单信息
	 */
	public void orderInfoListRequest() {
		// Sends OrderInfoList with poNo and isthird to the main platform URL. The response decides
		// the result directly or hands off to productOrderSingleRequest.
		RequestParams params = new RequestParams(CommonResultHisFeeActivity.this,
				"OrderInfoList");
		params.put("poNo", poNo);
		params.put("isthird", isthird);
        OkGo.post(RequestParams.getMainplatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {

                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // Gson returns null for a null or empty response body, which leads to the
                        // else branch below.
                        OrderInfoBean datas = new Gson().fromJson(
                                jsonBean.getResponse(),
                                OrderInfoBean.class);
                        if (datas != null) {
                            orderInfoBean = datas;
                            // payfalStatus 1 shows success and sharing, 2 shows failure with a
                            // reason line, and any other value shows "processing".
                            if (isthird==1){
                            	if (orderInfoBean.getPayfalStatus() == 1) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mResult.setVisibility(View.VISIBLE);
                                    mResult_iv.setImageResource(R.drawable.icon_sucess);
                                    mResult_success.setText("支付成功");
                                    mResult_fail.setText("");
                                    mResult_fail.setVisibility(View.GONE);
                                    showShareDialog();
                                } else if (orderInfoBean.getPayfalStatus() == 2) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mResult.setVisibility(View.VISIBLE);
                                    mResult_iv.setImageResource(R.drawable.icon_fail);
                                    mResult_success.setText("支付失败");
                                    mResult_fail.setText("失败原因");
                                    mResult_fail.setVisibility(View.VISIBLE);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mResult.setVisibility(View.VISIBLE);
                                    mResult_iv.setImageResource(R.drawable.icon_fail);
                                    mResult_success.setText("订单处理中");
                                    mResult_fail.setText("");
                                    mResult_fail.setVisibility(View.GONE);
                                }
                            }else{
                            	// Orders not flagged as third-party get their status from the sub
                            	// platform instead.
                            	productOrderSingleRequest();
                            }	
                        } else {
                        	// An empty parse shows "processing" without hiding the progress panel.
                        	mResult.setVisibility(View.VISIBLE);
                            mResult_iv.setImageResource(R.drawable.icon_fail);
                            mResult_success.setText("订单处理中");
                            mResult_fail.setText("");
                            mResult_fail.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        // When the query fails, the outcome is unknown, so the screen shows
                        // "processing" rather than failure.
                        mProgressbar.setVisibility(View.GONE);
                        mResult.setVisibility(View.VISIBLE);
                        mResult_iv.setImageResource(R.drawable.icon_fail);
                        mResult_success.setText("订单处理中");
                        mResult_fail.setText("");
                        mResult_fail.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network error also ends in "processing", using the payfail image.
                        mProgressbar.setVisibility(View.GONE);
                        mResult.setVisibility(View.VISIBLE);
                        mResult_iv.setImageResource(R.drawable.payfail);
                        mResult_success.setText("订单处理中");
                        mResult_fail.setText("");
                        mResult_fail.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                    }
                });
	}
	
    public void productOrderSingleRequest() {
        // Sends ProductOrderSingle with poNo and an empty poId to the sub platform URL. make()
        // calls this again for each polling round.
        RequestParams params = new RequestParams(CommonResultHisFeeActivity.this,
                "ProductOrderSingle");
        params.put("poNo", poNo);
        params.put("poId", "");
        OkGo.post(RequestParams.getSubPlatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        ChufangOrderDetailBean datas = new Gson().fromJson(
                                jsonBean.getResponse(),
                                ChufangOrderDetailBean.class);
                        // A null parse is passed on as is; make() treats it as "no answer" and
                        // changes nothing.
                        CommonResultHisFeeActivity.this.make(datas);
                    }
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        mProgressbar.setVisibility(View.GONE);
                        mResult.setVisibility(View.VISIBLE);
                        mResult_iv.setImageResource(R.drawable.payfail);
                        mResult_success.setText("订单处理中");
                        mResult_fail.setText("");
                        mResult_fail.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mProgressbar.setVisibility(View.GONE);
                        mResult.setVisibility(View.VISIBLE);
                        mResult_iv.setImageResource(R.drawable.payfail);
                        mResult_success.setText("订单处理中");
                        mResult_fail.setText("");
                        mResult_fail.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                    }
                });
    }

    /**
     * processState 1 shows success and sharing, and 2 shows failure. Any other state either
     * schedules another query or, after five seconds, shows "processing". If po or its product
     * order is null, nothing changes and the spinner keeps showing.
     */
    public void make(ChufangOrderDetailBean po) {
    	ChufangOrderDetailBean.ProductOrder productOrder = po != null ? po.getProductorder() : null;
        if (productOrder != null) {
        	if (productOrder.getProcessState() == 1) {
                mProgressbar.setVisibility(View.GONE);
                mResult.setVisibility(View.VISIBLE);
                mResult_iv.setImageResource(R.drawable.icon_sucess);
                mResult_success.setText("支付成功");
                mResult_fail.setText("");
                mResult_fail.setVisibility(View.GONE);
                showShareDialog();
            } else if (productOrder.getProcessState() == 2) {
                mProgressbar.setVisibility(View.GONE);
                mResult.setVisibility(View.VISIBLE);
                mResult_iv.setImageResource(R.drawable.icon_fail);
                mResult_success.setText("支付失败");
                mResult_fail.setText("失败");
                mResult_fail.setVisibility(View.VISIBLE);
            } else {
            	// 超过5秒仍未出结果则显示处理中，否则稍后重新查询
            	if (System.currentTimeMillis()-entertime>5000) {
                    // Example: with entertime at 0, a reply at 800 ms is under 5000, so the query
                    // runs again 500 ms later. The first reply after 5000 ms that still has no
                    // final state ends polling with "processing".
                    mProgressbar.setVisibility(View.GONE);
                    mResult.setVisibility(View.VISIBLE);
                    mResult_iv.setImageResource(R.drawable.icon_fail);
                    mResult_success.setText("订单处理中");
                    mResult_fail.setText("");
                    mResult_fail.setVisibility(View.GONE);
				}else{
                    try {
                        // Each round waits for the reply plus 500 ms, so the number of queries in
                        // the window depends on network latency.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                productOrderSingleRequest();
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
            }
        }
    }
}
