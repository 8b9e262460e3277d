/*
 * Shows the outcome of an appointment payment. onCreate reads the order number, amount, merchant
 * and pay time from the launching Intent and binds the views. When Constants.demoModel is set it
 * shows success at once; otherwise it starts a two-step lookup. orderInfoListRequest fetches the
 * order summary, stores it in orderInfoBean and chains productOrderSingleRequest, which queries
 * the order's own accessUrl and passes the parsed result to make. make settles on success,
 * failure, or another poll 500 ms later until five seconds after entertime, and every failure path
 * swaps the progress layout for the result layout with a pending message.
 */
package com.my.qukanbing.pay.appointpre;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.ChufangOrderDetailBean;
import com.my.qukanbing.bean.OrderInfoBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.AppointListDetailsActivity;
import com.my.qukanbing.util.PhoneUtil;
import com.my.qukanbing.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import okhttp3.Call;
import okhttp3.Response;

public class AppointPayResultActivity extends BasicActivity implements View.OnClickListener {
    private ImageView btn_back;
    Button btn_see_order;
    Button button_back;
    ImageView iv_logonstatus;
    TextView merchant;

    String merchantName;
    LinearLayout progressbar;
    TextView text_payresult;

    private TextView titletext;
    double totalMoney;
    TextView total_price;
    /**
     * Starts as "" but onCreate overwrites it with getStringExtra, which yields null when the
     * launching Intent has no "poNo" extra.
     */
    String poNo ="";
    String payTime="";

    LinearLayout result;

    OrderInfoBean orderInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess);
        poNo =getIntent().getStringExtra("poNo");
        // getDoubleExtra falls back to 0 when the extra is missing, so the price row would read
        // "￥0.0".
        totalMoney =getIntent().getDoubleExtra("totalMoney",0);
        merchantName =getIntent().getStringExtra("merchantName");
        payTime =getIntent().getStringExtra("payTime");
        // Recorded before any request is sent, so the five-second polling limit in make counts
        // from screen creation and includes the time spent on the first lookup.
        entertime = System.currentTimeMillis();
        findViewById();
        initView();


        // In this branch neither request is sent; the result layout is shown straight away with
        // the ok drawable and the success text.
        if(Constants.demoModel){
            progressbar.setVisibility(View.GONE);
            result.setVisibility(View.VISIBLE);
            iv_logonstatus.setBackgroundResource(R.drawable.ok);
            text_payresult.setText("成功");
        }else {
            orderInfoListRequest();
        }
    }

    TextView order_id;
    /**
     * Must run before initView and before any request, because both write to the view fields
     * filled here; an id absent from activity_paysuccess leaves its field null.
     */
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

    TextView paytime;
    public void initView() {
        titletext.setText("收银台");
        btn_back.setOnClickListener(this);
        button_back.setOnClickListener(this);
        btn_see_order.setOnClickListener(this);

        // String concatenation of a double prints Java's default form, so 10 shows as "￥10.0" and
        // 12.5 as "￥12.5".
        total_price.setText("￥"+totalMoney);
        // The empty-string prefix turns a null extra into the visible text "null" rather than
        // throwing.
        merchant.setText(""+merchantName);
        order_id.setText(""+poNo);
        paytime.setText(""+payTime);

    }


    public void orderInfoListRequest() {
        // Asks the sub-platform's OrderInfoList action for the order identified by poNo, with
        // isthird fixed at 0.
        final RequestParams params = new RequestParams(this, "OrderInfoList");
        params.put("poNo", poNo);
        params.put("isthird", 0);
        // Tagging with the activity lets OkGo cancel the request by this tag.
        OkGo.<ResponseBean>post(RequestParams.getSubPlatformUrl()).tag(this)//
                .params(params.getParams())//
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Progress stays visible and the result hidden until one of the outcome
                        // callbacks swaps them back.
                        progressbar.setVisibility(View.VISIBLE);
                        result.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);

                        // Gson returns null for a null or empty response string, which is what
                        // sends control to the else branch below.
                        OrderInfoBean datas = new Gson().fromJson(jsonBean.getResponse(), OrderInfoBean.class);

                        if(datas!=null) {
                            orderInfoBean = datas;
                            // Server values replace the order number and time taken from the
                            // Intent, and paytime now shows the order's creation time.
                            order_id.setText("" + orderInfoBean.getPoNo());
                            paytime.setText("" + orderInfoBean.getPoCreateTime());
                            // The second lookup reads orderInfoBean.getAccessUrl(), so it may only
                            // start after orderInfoBean has been assigned on the line above.
                            productOrderSingleRequest();
                        }else {

                            // A response that parses to nothing is shown the same way as a failed
                            // call: the pending text with the payfail icon.
                            text_payresult.setText("订单处理中");
                            iv_logonstatus.setImageResource(R.drawable.payfail);
                            progressbar.setVisibility(View.GONE);
                            result.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);

                        text_payresult.setText("订单处理中");
                        iv_logonstatus.setImageResource(R.drawable.payfail);
                        progressbar.setVisibility(View.GONE);
                        result.setVisibility(View.VISIBLE);

                    }

                    // Unlike onFail, this does not call super; it only shows the pending state.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        text_payresult.setText("订单处理中");
                        iv_logonstatus.setImageResource(R.drawable.payfail);
                        progressbar.setVisibility(View.GONE);
                        result.setVisibility(View.VISIBLE);

                    }

                    // Left empty, so every view change happens in the outcome callbacks.
                    @Override
                    public void onAfter(String s, Exception e) {
                    }

                });
    }

    long entertime =0;
    /**
     * Runs after the first lookup succeeds and again from each retry scheduled by make, re-reading
     * orderInfoBean each time.
     */
    public void productOrderSingleRequest() {

        // The query is sent only when Utils.isNull does not flag the order's accessUrl.
        if(!Utils.isNull(orderInfoBean.getAccessUrl())) {
            final RequestParams params = new com.my.qukanbing.net.RequestParams(this, "ProductOrderSingle");
            params.put("poNo",poNo);
            // poId is sent empty, so the order is identified by poNo alone.
            params.put("poId", "");
            // The URL is built from the order's own accessUrl instead of the fixed sub-platform
            // URL used by the first lookup.
            OkGo.<ResponseBean>post(RequestParams.getCustomPlatformUrl(orderInfoBean.getAccessUrl())).tag(this)//
                    .params(params.getParams())//
                    .execute(new RequestCallback(false) {
                        @Override
                        public void onBefore(BaseRequest request) {
                            progressbar.setVisibility(View.VISIBLE);
                            result.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ResponseBean jsonBean) {
                            super.onSuccess(jsonBean);

                            ChufangOrderDetailBean datas = new Gson().fromJson(jsonBean.getResponse(), ChufangOrderDetailBean.class);

                            // make() checks po itself, so a response that parses to null leaves
                            // the progress view showing.
                            make(datas);

                        }

                        @Override
                        public void onFail(ResponseBean jsonBean) {
                            super.onFail(jsonBean);

                            text_payresult.setText("订单处理中");
                            iv_logonstatus.setImageResource(R.drawable.payfail);
                            progressbar.setVisibility(View.GONE);
                            result.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            text_payresult.setText("订单处理中");
                            iv_logonstatus.setImageResource(R.drawable.payfail);
                            progressbar.setVisibility(View.GONE);
                            result.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAfter(String s, Exception e) {
                        }

                    });
        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.button_back:
                finish();
                break;
            case R.id.empty:
                orderInfoListRequest();
                break;
            // Opens the appointment details screen with poNo under both the "poNo" and
            // "registerRecordId" keys, plus the sub-platform IP as accessUrl, then finishes this
            // screen.
            case R.id.btn_see_order:
                Intent intent = new Intent(this, AppointListDetailsActivity.class);
                intent.putExtra("poNo",poNo);
                intent.putExtra("registerRecordId", poNo);
                intent.putExtra("accessUrl", RequestParams.getSubPlatformIp());
                Utils.startActivityForResult(this, intent,1);

                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the product order's processState to the screen. A null argument or a null product order
     * returns without changing any view.
     */
    public void make(ChufangOrderDetailBean po) {
        ChufangOrderDetailBean.ProductOrder productOrder=po != null ? po.getProductorder() : null;

        if(productOrder!=null) {
            // State 1 is shown as a successful payment.
            if (productOrder.getProcessState() == 1) {


                progressbar.setVisibility(View.GONE);
                text_payresult.setText("支付成功");
                iv_logonstatus.setImageResource(R.drawable.ok);
                result.setVisibility(View.VISIBLE);

                // 如果已经获取到二维码图片 ,显示
                final ImageView yuyue_code_image =(ImageView)findViewById(R.id.yuyue_code_image);
                ChufangOrderDetailBean.ProductOrderDetailBean productOrderDetailBean=po.getProductOrderDetail();
                if(productOrderDetailBean!=null && !Utils.isNull(productOrderDetailBean.getMedicalCodePath())){
                    // Memory and disc caching are both off, so the image is fetched again on each
                    // display; RGB_565 uses two bytes per pixel, and ScaleType NONE keeps the
                    // image at its full size.
                    DisplayImageOptions yuyue_options = new DisplayImageOptions.Builder().cacheInMemory(false)
                            .cacheOnDisc(false)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.NONE)
                            .build();
                    ImageLoader.getInstance()
                            .displayImage(RequestParams.getSubPlatformIp()+productOrderDetailBean.getMedicalCodePath(), yuyue_code_image, yuyue_options);
                    // 点击显示到一行
                    View yuyue_dialog_image = View.inflate(this, R.layout.bar_code_dialog, null);
                    final Dialog yuyue_dialog = new Dialog(this, R.style.mydialog);
                    ImageView yuyue_imageView=(ImageView)yuyue_dialog_image.findViewById(R.id.image);
                    ImageLoader.getInstance()
                            .displayImage(RequestParams.getSubPlatformIp()+productOrderDetailBean.getMedicalCodePath(), yuyue_imageView, yuyue_options);
                    int yuyue_width = PhoneUtil.widthPixels(this);
                    // Width-to-height ratio is 150:60, with integer division; a 1080-pixel-wide
                    // screen gives 1080 * 60 / 150 = 432.
                    int yuyue_height = yuyue_width * 60 / 150;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            yuyue_width,
                            yuyue_height);
                    yuyue_imageView.setLayoutParams(params);

                    yuyue_dialog.setContentView(yuyue_dialog_image);

                    yuyue_code_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            yuyue_dialog.show();
                        }
                    });
                    yuyue_dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
                    yuyue_code_image.setVisibility(View.VISIBLE);
                }else {
                    yuyue_code_image.setVisibility(View.GONE);
                }
            } else if (productOrder.getProcessState() == 2) {
                text_payresult.setText("支付失败");
                iv_logonstatus.setImageResource(R.drawable.payfail);
                progressbar.setVisibility(View.GONE);
                result.setVisibility(View.VISIBLE);
                // Replaces the failure text set above with the server's orderStatus, converted to
                // a string.
                text_payresult.setText("" + productOrder.getOrderStatus());
                text_payresult.setVisibility(View.VISIBLE);

            } else {
                // Any other state is treated as still processing; for example, a reply arriving
                // 5200 ms after entertime stops polling and shows the pending state instead.
                if (System.currentTimeMillis() - entertime > 5000) {
                    text_payresult.setText("订单处理中");
                    iv_logonstatus.setImageResource(R.drawable.payfail);
                    progressbar.setVisibility(View.GONE);
                    result.setVisibility(View.VISIBLE);
                    // Returning here means no further retry is scheduled.
                    return;
                }

                try {
                    // Each retry is posted to run 500 ms later, which caps the 5 s window at
                    // roughly ten rounds plus network time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each retry reissues the whole product-order request, whose onBefore
                            // shows the progress layout again.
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
