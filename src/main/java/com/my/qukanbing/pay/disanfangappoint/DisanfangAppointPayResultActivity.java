/*
 * Shows the success screen for a third-party appointment payment, using the activity_paysuccess
 * layout. It displays only the total, merchant, order number and payment time from the launching
 * Intent. onCreate reads the extras, binds and fills the views, then switches straight to the
 * success state. Both the back icon and the bottom button report code 1 to DSFAppointUtil and
 * finish.
 */
package com.my.qukanbing.pay.disanfangappoint;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.OrderInfoBean;
import com.my.qukanbing.pay.disanfang.DSFAppointUtil;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 公用 第三方预约支付 支付成功
 */
public class DisanfangAppointPayResultActivity extends BasicActivity implements View.OnClickListener {
    TextView total_price;
    TextView merchant;
    TextView order_id;
    TextView paytime;

    LinearLayout progressbar;
    ImageView iv_logonstatus;
    LinearLayout result;
    TextView text_payresult;

    Button btn_see_order;
    Button button_back;

    private ImageView btn_back;

    OrderInfoBean orderInfoBean;
    private TextView titletext;
    double totalMoney;
    /**
     * The "" initial values are overwritten in onCreate by getStringExtra, which yields null when
     * the extra is absent.
     */
    String poNo = "";
    String merchantName;
    String appName;
    String payTime = "";

    @Override
    protected void onCreate(Bundle baseBundle) {
        super.onCreate(baseBundle);
        setContentView(R.layout.activity_paysuccess);
        // Extras are read before initView, because initView formats these fields into the views.
        poNo = getIntent().getStringExtra("poNo");
        totalMoney = getIntent().getDoubleExtra("totalMoney", 0);
        merchantName = getIntent().getStringExtra("merchantName");
        payTime = getIntent().getStringExtra("payTime");
        appName = getIntent().getStringExtra("appName");

        entertime = System.currentTimeMillis();
        findViewById();
        initView();


        // The progress area is hidden and the result area is shown without waiting on any request.
        progressbar.setVisibility(View.GONE);
        result.setVisibility(View.VISIBLE);
        // Here the ok drawable is set as the view's background, not as its image source.
        iv_logonstatus.setBackgroundResource(R.drawable.ok);
        text_payresult.setText("成功");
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
        btn_back.setOnClickListener(this);
        button_back.setOnClickListener(this);
        btn_see_order.setOnClickListener(this);

        // The total is concatenated as a double, so 10 appears as "￥10.0".
        total_price.setText("￥" + totalMoney);
        merchant.setText("" + merchantName);
        order_id.setText("" + poNo);
        paytime.setText("" + payTime);

        // The order button is hidden, so the only visible exits are the two back controls.
        btn_see_order.setVisibility(View.GONE);
        button_back.setText("返回" + appName);
    }

    //记录进入支付页面的时间
    long entertime = 0;

    /**
     * Both ids report success and finish. Any other clicked view, including the hidden order
     * button, falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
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
