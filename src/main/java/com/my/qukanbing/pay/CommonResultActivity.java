/*
 * Shows the result of a payment, filling amount, merchant, order number and payment time from the
 * launching Intent's extras. In demo mode it shows success after three seconds without any
 * request. Otherwise getDoRegInfo() posts a "DoRegInfo" query, and make() maps the returned state
 * to success, failure or a processing message, re-querying 100 ms after each undecided answer
 * until five seconds after entry. A success opens the share dialog; the title bar's right-hand
 * text leads to the appointment detail screen.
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
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.GHOrderDetail;
import com.my.qukanbing.bean.RegisterRecordBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.AppointListDetailsActivity;
import com.my.qukanbing.view.dialog.Share2Dialog;
import com.my.qukanbing.view.dialog.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 支付结果:成功或者失败
 */

public class CommonResultActivity extends BasicActivity implements View.OnClickListener {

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
     * Read once from the Intent in onCreate; a missing string extra stays null and a missing
     * amount defaults to 0.
     */
    String registerRecordId;
    String poNo;
    String merchantName;
    String payTime;
    double totalMoney;
    double overMoney;
    double payMoney;
    double cashMoney;


    /**
     * Entry time in milliseconds, set in onCreate before the first request, so make() can stop
     * polling 5000 ms after the screen opens.
     */
    long entertime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the shared AppManager, whose killAllActivity() the right-text
        // handler calls later.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_common_pay_result);
        registerRecordId = getIntent().getStringExtra("registerRecordId");
        poNo = getIntent().getStringExtra("poNo");
        merchantName = getIntent().getStringExtra("merchantName");
        payTime = getIntent().getStringExtra("payTime");
        totalMoney = getIntent().getDoubleExtra("totalMoney",0);
        overMoney = getIntent().getDoubleExtra("overMoney",0);
        payMoney = getIntent().getDoubleExtra("payMoney",0);
        cashMoney = getIntent().getDoubleExtra("cashMoney",0);
        entertime = System.currentTimeMillis();
        // Must run before initView(), which dereferences every view field assigned here.
        findViewById();
        initView();
        MobclickAgent.onEvent(this, "guahao__yibao_result");

        // The demo path hides the result and shows the progress bar, then after 3000 ms shows a
        // success and the share dialog, never calling getDoRegInfo().
        if (Constants.demoModel){
            mProgressbar.setVisibility(View.VISIBLE);
            mResult.setVisibility(View.GONE);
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
            },3000);
        }else {
            // Without demo mode the neutral state set by initView() stays visible until the first
            // response reaches make() or a failure callback.
            getDoRegInfo();
        }
    }

    protected void findViewById() {
        this.mBjl_title = (LinearLayout) findViewById(R.id.bjl_title);
        this.mBtn_back = (ImageView) findViewById(R.id.btn_back);
        this.mTitletext = (TextView) findViewById(R.id.titletext);
        this.mRighttext = (TextView) findViewById(R.id.righttext);
        this.mProgressbar = (LinearLayout) findViewById(R.id.progressbar);
        this.mResult = (LinearLayout) findViewById(R.id.result);
        this.mResult_iv = (ImageView) findViewById(R.id.result_iv);
        this.mResult_success = (TextView) findViewById(R.id.result_success);
        this.mResult_fail = (TextView) findViewById(R.id.result_fail);
        this.mTv_payAllMoney = (TextView) findViewById(R.id.tv_payAllMoney);
        this.mTv_merchants = (TextView) findViewById(R.id.tv_merchants);
        this.mTv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        this.mTv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        this.mButton_back = (Button) findViewById(R.id.button_back);

    }

    protected void initView() {
        mBtn_back.setOnClickListener(this);
        mTitletext.setText("收银台");
        mTitletext.setOnClickListener(this);
        mRighttext.setVisibility(View.VISIBLE);
        mRighttext.setText("完成");
        mRighttext.setOnClickListener(this);

        // Concatenating the double uses Java's default formatting, so 12.5 shows as "￥12.5" and 30
        // as "￥30.0".
        mTv_payAllMoney.setText("￥"+totalMoney);
        // Appending an empty string turns a missing extra into the text "null".
        mTv_merchants.setText(merchantName+"");
        mTv_orderNo.setText(poNo+"");
        mTv_pay_time.setText(payTime+"");

        mButton_back.setOnClickListener(this);


        // The starting state: result panel visible with the success icon but empty texts; later
        // code overwrites it once the outcome is known.
        mProgressbar.setVisibility(View.GONE);
        mResult.setVisibility(View.VISIBLE);
        mResult_iv.setImageResource(R.drawable.icon_success);
        mResult_success.setText("");
        mResult_fail.setText("");
        mResult_fail.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.righttext://"完成";
                // Passes the record id and the sub-platform address to the detail screen with
                // request code 1, then asks AppManager to kill all registered activities.
                Intent intent = new Intent(this, AppointListDetailsActivity.class);
                intent.putExtra("registerRecordId",registerRecordId);
                intent.putExtra("accessUrl", RequestParams.getSubPlatformIp());
                startActivityForResult(intent,1);
                AppManager.getInstance().killAllActivity();

                break;

            // Despite the field's name, this button opens the share dialog.
            case R.id.button_back://"分享";
            showShareDialog();
            break;

        case R.id.btn_back:
             finish();
            break;
        }
    }


    /**
     * The first dialog's click handler opens a second ShareDialog. Both are shown from this
     * activity, so nothing is shown once it is finishing, as when it is left before the answer.
     */
    public void showShareDialog() {
        if (isFinishing()) {
            return;
        }
        final Share2Dialog dialog = new Share2Dialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second dialog uses the activity, not the first dialog, as its context.
                new ShareDialog(CommonResultActivity.this).show();
            }
        });
        dialog.show();
    }

    private void getDoRegInfo() {
            // The method name "DoRegInfo" and the record id are the only parameters; the id is
            // null if the Intent lacked it.
            RequestParams params = new RequestParams(this, "DoRegInfo");
            params.put("registerRecordId", registerRecordId);

            // Posts to the sub-platform URL with the parameters collected by RequestParams.
            PostRequest request = OkGo.post(RequestParams.getSubPlatformUrl()).params(params.getParams());
            request.execute(new RequestCallback() {
                @Override
                public void onSuccess(final ResponseBean jsonBean) {
                    super.onSuccess(jsonBean);
                    // Gson builds a GHOrderDetail from the response string; make() accepts a null
                    // result and then changes nothing.
                    GHOrderDetail ghOrderDetail = new Gson().fromJson(jsonBean.getResponse(), GHOrderDetail.class);
                    make(ghOrderDetail);
                }

                @Override
                public void onFail(final ResponseBean jsonBean) {
                    super.onFail(jsonBean);

                    // A server-reported failure shows the fail icon with the "订单处理中" message, not
                    // a payment failure, and schedules no retry.
                    mProgressbar.setVisibility(View.GONE);
                    mResult.setVisibility(View.VISIBLE);
                    mResult_iv.setImageResource(R.drawable.icon_fail);
                    mResult_success.setText("订单处理中");
                    mResult_fail.setText("");
                    mResult_fail.setVisibility(View.GONE);


                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A transport error shows the same message with the payfail drawable and also
                    // ends polling.
                    mProgressbar.setVisibility(View.GONE);
                    mResult.setVisibility(View.VISIBLE);
                    mResult_iv.setImageResource(R.drawable.payfail);
                    mResult_success.setText("订单处理中");
                    mResult_fail.setText("");
                    mResult_fail.setVisibility(View.GONE);
                }

                // Only delegates to RequestCallback; no extra work before the request.
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                }

                // Only delegates to RequestCallback after the request completes.
                @Override
                public void onAfter(String o, Exception e) {
                    super.onAfter(o, e);
                }
            });
    }

    public void make(GHOrderDetail order) {
        RegisterRecordBean recentRegisterRecord = order != null ? order.getRegisterRecord() : null;
        // When the response is empty or has no register record, nothing here changes the views, and
        // the screen keeps the neutral state set by initView().
        if (recentRegisterRecord != null) {
            // The state decides the branch: 1 is success, 2 is failure, any other value is treated
            // as still pending.
            int state = order.getRegisterRecord().getAppoinstate();

            if (state==1){//支付成功
                mProgressbar.setVisibility(View.GONE);
                mResult.setVisibility(View.VISIBLE);
                mResult_iv.setImageResource(R.drawable.icon_sucess);
                mResult_success.setText("支付成功");
                mResult_fail.setText("");
                mResult_fail.setVisibility(View.GONE);
                // Only the success branch opens the share dialog.
                showShareDialog();
            }else if (state==2){//支付失败
                mProgressbar.setVisibility(View.GONE);
                mResult.setVisibility(View.VISIBLE);
                mResult_iv.setImageResource(R.drawable.icon_fail);
                mResult_success.setText("支付失败");
                mResult_fail.setText("支付失败");
                mResult_fail.setVisibility(View.VISIBLE);
            }else{
                // 其他状态:5 秒内继续轮询,超时则显示处理中
                if (System.currentTimeMillis() - entertime > 5000) {
                    // For example, an undecided answer arriving 5100 ms after entry lands here and
                    // ends polling, while one at 4900 ms schedules another query.
                    mProgressbar.setVisibility(View.GONE);
                    mResult.setVisibility(View.VISIBLE);
                    mResult_iv.setImageResource(R.drawable.icon_fail);
                    mResult_success.setText("订单处理中");
                    mResult_fail.setText("");
                    mResult_fail.setVisibility(View.GONE);

                } else {

                    try {
                        // Each undecided answer posts a new query 100 ms later, and its answer
                        // returns through make(), forming a loop bounded only by the 5000 ms
                        // check; with a 400 ms round trip about ten queries fit in the window.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getDoRegInfo();
                            }
                        }, 100);
                    } catch (Exception e) {
                        // If scheduling throws, the trace is printed and no further query is made,
                        // leaving the screen in its current state.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
