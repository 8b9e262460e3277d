/*
 * Shows the outcome of a third-party payment and lets the user return to the calling app or open
 * the order detail. onCreate reads the order summary passed in the Intent and fills the summary
 * fields. In demo mode it then shows a fixed success state; otherwise it asks the main platform
 * for the order by poNo. make() reads the returned pay status: 1 is success, 2 is failure, and any
 * other value retries every 500 ms until 5 seconds after entertime, then shows "processing". The
 * last parsed order is kept in orderInfoBean, which informShown reads to report the displayed
 * status to DSFUtil when the user returns to the calling app.
 */
package com.my.qukanbing.pay.disanfang;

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
import com.my.qukanbing.bean.OrderInfoBeanDisanfang;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.order.OrderDetailJFActivity;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

public class DisanfangPayResultActivity extends BasicActivity implements View.OnClickListener {

    Button btn_see_order;
    /**
     * Null until a response parses to a non-null object, then replaced by each later parsed
     * response; informShown treats null as "still processing".
     */
    OrderInfoBeanDisanfang orderInfoBean;
    TextView total_price;
    private ImageView btn_back;
    TextView order_id;
    TextView paytime;
    TextView merchant;
    ImageView iv_logonstatus;
    Button button_back;
    TextView text_payresult;
    LinearLayout progressbar;
    LinearLayout result;
    /**
     * Filled from Intent extras in getData; string extras are null when absent and the money
     * values default to 0.
     */
    String appName;
    String packageName;
    String successActivity;
    double totalMoney;
    double cashMoney;
    double payMoney;
    double overMoney;
    String merchantName ;
    String payTime;
    String poNo;

    private TextView titletext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess_disanfang);
        getData();
        // Set before the first request so the 5-second window checked in make counts from page
        // creation; this assignment replaces the 0L initializer at the field.
        entertime = System.currentTimeMillis();
        findViewById();
        initView();
        // Demo mode makes no request, so orderInfoBean stays null; informShown still reports
        // success because it checks demoModel first.
        if (Constants.demoModel) {
            progressbar.setVisibility(View.GONE);
            result.setVisibility(View.VISIBLE);
            iv_logonstatus.setBackgroundResource(R.drawable.ok);
            text_payresult.setText("成功");
        } else {
            orderInfoListRequest();
            MobclickAgent.onEvent(this, "plugin_success");
        }
    }

    public void getData() {
        appName = getIntent().getStringExtra("appName");
        packageName = getIntent().getStringExtra("packageName");
        successActivity = getIntent().getStringExtra("successActivity");
        totalMoney = getIntent().getDoubleExtra("totalMoney", 0);
        cashMoney = getIntent().getDoubleExtra("cashMoney", 0);
        payMoney = getIntent().getDoubleExtra("payMoney", 0);
        overMoney = getIntent().getDoubleExtra("overMoney", 0);
        merchantName = getIntent().getStringExtra("merchantName");
        poNo = getIntent().getStringExtra("poNo");
        payTime = getIntent().getStringExtra("payTime");
    }

    public void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        total_price = (TextView) findViewById(R.id.total_price);
        merchant = (TextView) findViewById(R.id.merchant);
        order_id = (TextView) findViewById(R.id.order_id);
        paytime = (TextView) findViewById(R.id.paytime);
        btn_see_order = (Button) findViewById(R.id.btn_see_order);
        button_back = (Button) findViewById(R.id.button_back);
        text_payresult = (TextView) findViewById(R.id.text_payresult);
        progressbar = (LinearLayout) findViewById(R.id.progressbar);
        iv_logonstatus = (ImageView) findViewById(R.id.iv_logonstatus);
        result = (LinearLayout) findViewById(R.id.result);
    }

    public void initView() {
        titletext.setText("收银台");
        // The button label is the literal prefix joined with the calling app's name taken from the
        // Intent.
        button_back.setText("返回"+appName);
        btn_back.setOnClickListener(this);
        button_back.setOnClickListener(this);
        btn_see_order.setOnClickListener(this);
        // Uses Java's double-to-string conversion, so 12.5 shows as ￥12.5 and 10 shows as ￥10.0.
        total_price.setText("￥" + totalMoney);
        // These show the Intent values until a successful response overwrites order_id and
        // paytime.
        merchant.setText("" + merchantName);
        order_id.setText("" + poNo);
        paytime.setText("" + payTime);
    }

    /**
     * Posts an "OrderInfoList" query for poNo with isthird set to 1; it is called once from
     * onCreate and again by each retry scheduled in make.
     */
    public void orderInfoListRequest() {
        RequestParams params = new RequestParams(this, "OrderInfoList");
        params.put("poNo", poNo);
        params.put("isthird", 1);
        // Tagging with this activity groups every retry under one tag in OkGo.
        OkGo.post(RequestParams.getMainplatformUrl()).tag(this)
                .params(params.getParams()).execute(new RequestCallback(false) {

                                                        @Override
                                                        public void onBefore(BaseRequest request) {
                                                            // Hides the result panel while a request is in
                                                            // flight; make or one of the error callbacks shows
                                                            // it again.
                                                            progressbar.setVisibility(View.VISIBLE);
                                                            result.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onAfter(String s, Exception e) {
                                                        }

                                                        @Override
                                                        public void onError(Call call, Response response, Exception e) {
                                                            // A transport error is shown as "processing", not as
                                                            // a failure, and leaves orderInfoBean as it was, so
                                                            // informShown still reports the last known status.
                                                            text_payresult.setText("订单处理中");
                                                            iv_logonstatus.setImageResource(R.drawable.payfail);
                                                            progressbar.setVisibility(View.GONE);
                                                            result.setVisibility(View.VISIBLE);
                                                        }

                                                        @Override
                                                        public void onSuccess(ResponseBean jsonBean) {
                                                            super.onSuccess(jsonBean);
                                                            // Gson returns null for a null or empty response
                                                            // string, which leads to the "processing" branch
                                                            // below.
                                                            OrderInfoBeanDisanfang datas = new Gson().fromJson(jsonBean.getResponse(), OrderInfoBeanDisanfang.class);
                                                            if (datas != null) {
                                                                orderInfoBean = datas;
                                                                order_id.setText("" + orderInfoBean.getPoNo());
                                                                // Replaces the pay time from the Intent with the
                                                                // order creation time from the server, formatted to
                                                                // the second.
                                                                paytime.setText(DateUtil.parseToString(orderInfoBean.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                                                                // Only make decides whether to show the final state
                                                                // or to schedule another request.
                                                                make(orderInfoBean);
                                                            } else {
                                                                text_payresult.setText("订单处理中");
                                                                iv_logonstatus.setImageResource(R.drawable.payfail);
                                                                progressbar.setVisibility(View.GONE);
                                                                result.setVisibility(View.VISIBLE);

                                                            }

                                                        }

                                                        @Override
                                                        public void onFail(ResponseBean jsonBean) {
                                                            // A business-level failure is displayed the same way
                                                            // as a transport error.
                                                            super.onFail(jsonBean);
                                                            text_payresult.setText("订单处理中");
                                                            iv_logonstatus.setImageResource(R.drawable.payfail);
                                                            progressbar.setVisibility(View.GONE);
                                                            result.setVisibility(View.VISIBLE);

                                                        }
                                                    }

                );
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The title-bar back button closes the page without calling informShown.
        if (i == R.id.btn_back) {
            finish();
        } else if (i == R.id.btn_see_order) {
            MobclickAgent.onEvent(this, "plugin_orderdetail");
            // The detail page gets the poNo from the Intent rather than from orderInfoBean, so it
            // opens even when no response has arrived yet.
            Intent intent = new Intent(this, OrderDetailJFActivity.class);
            intent.putExtra("poNo", poNo);
            intent.putExtra("accessUrl", RequestParams.getSubPlatformIp());
            Utils.startActivityForResult(this, intent, 1);
            // Finishing straight away removes this page from the back stack, so leaving the detail
            // page does not return here.
            finish();
        } else if (i == R.id.empty) {
            // Both back buttons report the status shown through DSFUtil: code 1 only for a
            // confirmed payment. The title-bar back button only closes the page without reporting.
            informShown();
            finish();
        }else if (i == R.id.button_back) {
            informShown();
            finish();
        }
    }

    /**
     * Maps the status on screen to the code sent to DSFUtil: status 1 or demo mode gives 1 with
     * "success"; status 2 gives -1 with "failure"; no order yet or any other status gives -1 with
     * "processing".
     */
    private void informShown() {
        if (Constants.demoModel || (orderInfoBean != null && orderInfoBean.getPayfalStatus() == 1)) {
            DSFUtil.getInstance().inform(1, "支付成功");
        } else if (orderInfoBean != null && orderInfoBean.getPayfalStatus() == 2) {
            DSFUtil.getInstance().inform(-1, "支付失败");
        } else {
            DSFUtil.getInstance().inform(-1, "订单处理中");
        }
    }

    /**
     * Time in milliseconds when onCreate ran; make compares the current time against it to end
     * polling.
     */
    long entertime = 0L;

    /**
     * Called with each parsed response; only a status of 1 or 2 ends polling at once, while any
     * other value ends it only when the time limit passes.
     */
    public void make(OrderInfoBeanDisanfang po) {
        //订单支付状态，1：成功；2：失败
        if (po != null) {
            //支付成功
            if (po.getPayfalStatus() == 1) {
                progressbar.setVisibility(View.GONE);
                text_payresult.setText("支付成功");
                iv_logonstatus.setImageResource(R.drawable.ok);
                result.setVisibility(View.VISIBLE);
                // The code image is hidden only on success; the failure and processing branches
                // leave it as the layout set it.
                ImageView yuyue_code_image = (ImageView) findViewById(R.id.yuyue_code_image);
                yuyue_code_image.setVisibility(View.GONE);
            }
            //支付失败
            else if (po.getPayfalStatus() == 2) {
                // On failure the spinner is hidden and the result panel shown, so the page stays
                // on this final state.
                text_payresult.setText("失败");
                iv_logonstatus.setImageResource(R.drawable.payfail);
                progressbar.setVisibility(View.GONE);
                result.setVisibility(View.VISIBLE);

            } else {
                //进入页面超过5秒仍无结果则显示处理中，否则继续轮询
                if (System.currentTimeMillis() - entertime > 5 * 1000) {
                    text_payresult.setText("订单处理中");
                    iv_logonstatus.setImageResource(R.drawable.payfail);
                    progressbar.setVisibility(View.GONE);
                    result.setVisibility(View.VISIBLE);
                } else {
                    try {
                        // The retry is posted to run 500 ms later, so the thread that delivers
                        // results is not stalled. Each retry re-enters onBefore, which hides the
                        // result panel again until the next answer arrives.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                orderInfoListRequest();
                            }
                        }, 500);
                    } catch (Exception e) {
                        // If scheduling fails, the spinner stays visible, since no other branch
                        // runs afterward.
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
