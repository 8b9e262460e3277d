/*
 * Shows the payment result after an appointment payment, filled from the launching intent's
 * amounts and order details. onCreate marks the result as paid straight away in both demo and
 * normal mode, with normal mode also logging a Umeng event. Both back controls report success
 * through DSFAppointUtil and close the screen. getDoRegInfo and make form a polling loop: each
 * reply is checked for a registered appointment, and a pending one is queried again after a short
 * pause until five seconds have passed since the screen opened, when a processing notice is shown
 * instead.
 */
package com.my.qukanbing.pay.disanfangappointnopre;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.my.qukanbing.pay.disanfang.DSFAppointUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

public class AppointSuccessNoPreActivity extends BasicActivity implements View.OnClickListener {
    private TextView titletext;
    private ImageView btn_back;
    private LinearLayout mProgressbar;
    private LinearLayout mResult;
    private ImageView mResult_iv;
    private TextView mResult_tv;
    private TextView payAllMoney;
    private TextView yibao_tongchou;
    private TextView yibao_gezhang;
    private RelativeLayout rl_bankcard;
    private TextView bank_pay;
    private TextView merchants;
    private TextView orderNo;
    private TextView pay_time;
    private Button btn_see_order, button_back;
    /**
     * Read in initView and sent by getDoRegInfo as the record to query.
     */
    String registerRecordId;
    String poNo;
    /**
     * Millisecond timestamp taken in onCreate; make measures its five-second polling window from
     * here, not from the first query.
     */
    long entertime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with AppManager lets a later killAllActivity call, such as the failure
        // screen's, close this screen too.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_wz_pay_success);
        entertime = System.currentTimeMillis();
        findViewById();
        initView();
        // Both branches hide the progress bar and show the success icon and text; they differ only
        // in the analytics event sent in normal mode.
        if (Constants.demoModel) {
            mProgressbar.setVisibility(View.GONE);
            mResult.setVisibility(View.VISIBLE);
            mResult_iv.setImageResource(R.drawable.ok);
            mResult_tv.setText("支付成功");

        } else {
            mProgressbar.setVisibility(View.GONE);
            mResult.setVisibility(View.VISIBLE);
            mResult_iv.setImageResource(R.drawable.ok);
            mResult_tv.setText("支付成功");
            MobclickAgent.onEvent(this, "plugin_success");
        }
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        mProgressbar = (LinearLayout) findViewById(R.id.progressbar);
        mResult = (LinearLayout) findViewById(R.id.result);
        mResult_iv = (ImageView) findViewById(R.id.result_iv);
        mResult_tv = (TextView) findViewById(R.id.result_tv);
        payAllMoney = (TextView) findViewById(R.id.payAllMoney);
        yibao_tongchou = (TextView) findViewById(R.id.yibao_tongchou);
        yibao_gezhang = (TextView) findViewById(R.id.yibao_gezhang);
        rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
        bank_pay = (TextView) findViewById(R.id.bank_pay);
        merchants = (TextView) findViewById(R.id.merchants);
        orderNo = (TextView) findViewById(R.id.orderNo);
        pay_time = (TextView) findViewById(R.id.pay_time);
        btn_see_order = (Button) findViewById(R.id.btn_see_order);
        button_back = (Button) findViewById(R.id.button_back);
    }

    protected void initView() {
        titletext.setText("收银台");
        btn_back.setOnClickListener(this);

        double totalMoney = getIntent().getDoubleExtra("totalMoney",0);
        double overMoney = getIntent().getDoubleExtra("overMoney",0);
        double payMoney = getIntent().getDoubleExtra("payMoney",0);
        double cashMoney = getIntent().getDoubleExtra("cashMoney",0);
        String merchantName = getIntent().getStringExtra("merchantName");
        String appName = getIntent().getStringExtra("appName");
        registerRecordId = getIntent().getStringExtra("registerRecordId");
        poNo = getIntent().getStringExtra("poNo");
        String payTime = getIntent().getStringExtra("payTime");


        payAllMoney.setText("￥"+totalMoney);
        // The pooled amount is shown with a leading minus as a deduction from the total, so an
        // overMoney of 30.0 reads -￥30.0.
        yibao_tongchou.setText("-￥"+overMoney);
        yibao_gezhang.setText("￥"+payMoney);
        bank_pay.setText("￥"+cashMoney);
        merchants.setText(""+merchantName);
        orderNo.setText(""+registerRecordId);
        pay_time.setText(""+payTime);
        // The see-order button is hidden both before and after its listener is set, so this method
        // never leaves it visible.
        btn_see_order.setVisibility(View.GONE);
        button_back.setText("返回"+appName);

        btn_see_order.setOnClickListener(this);
        button_back.setOnClickListener(this);
        btn_see_order.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Both controls report code 1 with 支付成功 and then finish; unlike the failure
                // screen, they close only this activity.
                DSFAppointUtil.getInstance().inform(1, "支付成功");//通知
                finish();
                break;
            case R.id.button_back:
                DSFAppointUtil.getInstance().inform(1, "支付成功");//通知
                finish();
                break;
        }
    }
    //获取挂号信息
    private void getDoRegInfo() {
        // Builds a DoRegInfo request carrying registerRecordId and posts it to the sub-platform
        // URL; the reply then drives either make or the processing notice.
        RequestParams params = new RequestParams(this, "DoRegInfo");
        params.put("registerRecordId", registerRecordId);
        OkGo.post(RequestParams.getSubPlatformUrl())
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // The response body is parsed with Gson into GHOrderDetail and handed to
                        // make, which decides whether to stop or query again.
                        GHOrderDetail ghOrderDetail = new Gson().fromJson(jsonBean.getResponse(), GHOrderDetail.class);
                        make(ghOrderDetail);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        // A failed query ends polling and shows the fail icon with 订单处理中, so the
                        // outcome is left as processing rather than declared failed.
                        mProgressbar.setVisibility(View.GONE);
                        mResult.setVisibility(View.VISIBLE);
                        mResult_iv.setImageResource(R.drawable.payfail);
                        mResult_tv.setText("订单处理中");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mProgressbar.setVisibility(View.GONE);
                        // A network or parsing error is treated the same as a failed reply:
                        // polling stops and the processing notice is shown.
                        mResult.setVisibility(View.VISIBLE);
                        mResult_iv.setImageResource(R.drawable.payfail);
                        mResult_tv.setText("订单处理中");
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);

                    }
                });
    }

    /**
     * Decides the result from the order's register record: a null record leaves the screen
     * unchanged, state 1 shows success, and any other state either re-queries or, once the window
     * is over, shows the processing notice.
     */
    public void make(GHOrderDetail order) {
        final RegisterRecordBean registerRecord = order.getRegisterRecord();
        if (registerRecord != null) {

            if (order.getRegisterRecord().getAppoinstate() == 1) {    //挂号成功
                mProgressbar.setVisibility(View.GONE);
                mResult.setVisibility(View.VISIBLE);
                mResult_iv.setImageResource(R.drawable.ok);
                mResult_tv.setText("支付成功");

            } else {
                long nowtime = System.currentTimeMillis();
                // Worked example: with the screen opened at 0 ms, a pending reply at 1200 ms
                // triggers another query, and the loop continues until a reply arrives after 5000
                // ms, for example at 5100 ms, which shows 订单处理中.
                if (nowtime - entertime > 5000) {
                    mProgressbar.setVisibility(View.GONE);
                    mResult.setVisibility(View.VISIBLE);
                    mResult_iv.setImageResource(R.drawable.payfail);
                    mResult_tv.setText("订单处理中");

                } else {
                    try {
                        // Pauses the current thread 100 ms before the next query so requests are
                        // not fired back to back; any exception from the sleep or from starting
                        // the new request is printed and ends the loop.
                        Thread.sleep(100);
                        getDoRegInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }
}
