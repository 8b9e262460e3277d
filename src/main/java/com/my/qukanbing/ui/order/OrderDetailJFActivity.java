/*
 * Shows a single paid order's details. onCreate reads the order number and the platform address
 * from the intent, binds the views and shows the order number at once. getProductOrderSingle then
 * posts ProductOrderSingle to that address. On success the reply's productorder fills the
 * hospital, amount, state, time and patient fields; if the reply or its order is missing, those
 * fields stay as laid out, and on failure the server message is shown.
 */
package com.my.qukanbing.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.ChufangOrderDetailBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.Utils;

/**
 * 缴费订单详情：按订单号（extra poNo）向订单所在平台（extra accessUrl）查询 ProductOrderSingle 并显示
 */
public class OrderDetailJFActivity extends BasicActivity {

    private TextView hospital_name, poNo, poAllPrice, poState, payTime, patientName;
    private String myPoNo;
    private String accessUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_jf);
        myPoNo = getIntent().getStringExtra("poNo");
        accessUrl = getIntent().getStringExtra("accessUrl");
        ((TextView) findViewById(R.id.titletext)).setText("缴费详情");
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hospital_name = (TextView) findViewById(R.id.hospital_name);
        poNo = (TextView) findViewById(R.id.poNo);
        poAllPrice = (TextView) findViewById(R.id.poAllPrice);
        poState = (TextView) findViewById(R.id.poState);
        payTime = (TextView) findViewById(R.id.payTime);
        patientName = (TextView) findViewById(R.id.patientName);
        // The number is set before the request, so it shows even if the lookup fails or returns
        // nothing.
        poNo.setText("订单号：" + myPoNo);
        getProductOrderSingle();
    }

    private void getProductOrderSingle() {
        RequestParams params = new RequestParams(this, "ProductOrderSingle");
        params.put("poNo", myPoNo);
        params.put("poId", "");
        // The endpoint is built from the address the caller supplied, so the order is fetched from
        // the platform that listed it.
        OkGo.post(RequestParams.getCustomPlatformUrl(accessUrl)).tag(this).params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        ChufangOrderDetailBean po = new Gson().fromJson(jsonBean.getResponse(), ChufangOrderDetailBean.class);
                        // Both levels are checked, so an empty or partial reply leaves the
                        // layout's placeholders in place.
                        if (po != null && po.getProductorder() != null) {
                            ChufangOrderDetailBean.ProductOrder order = po.getProductorder();
                            hospital_name.setText("医院：" + order.getHospitalName());
                            // The amount is shown with two decimals, e.g. 12.5 becomes
                            // "金额：12.50元".
                            poAllPrice.setText("金额：" + String.format("%.2f", order.getPoAllPrice()) + "元");
                            poState.setText("状态：" + order.getOrderStatus());
                            // A time of 0 or less counts as absent and shows 暂无; any other value
                            // is formatted through DateUtil with the yyyy-MM-dd HH:mm:ss pattern.
                            payTime.setText("支付时间：" + (order.getPoCreateTime() > 0
                                    ? DateUtil.parseToString(order.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss") : "暂无"));
                            patientName.setText("患者：" + order.getPatientName());
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        Utils.showTipError(jsonBean.getMsg());
                    }
                });
    }
}
