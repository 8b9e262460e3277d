/*
 * Shows a successful payment: the hospital name and order amount from ZhuyuanUtil, plus a button
 * leading to the order details. The hospital and order must be stored in ZhuyuanUtil before this
 * screen opens, since both are read directly in onCreate.
 */
package com.my.qukanbing.ui.zhuyuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.order.OrderDetailYJActivity;
import com.my.qukanbing.ui.zhuyuan.util.ZhuyuanUtil;
import com.my.qukanbing.util.Utils;

public class PayResultActivity extends BasicActivity {
    ImageView iv_state;
    TextView tv_state;
    TextView tv_hospital;
    TextView tv_money;
    Button btn_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_zhuyuan_payresult);
        getTitleBar().setTitle("订单信息");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_state = findViewById(R.id.iv_state);
        tv_state = findViewById(R.id.tv_state);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_money = findViewById(R.id.tv_money);
        btn_detail = findViewById(R.id.btn_detail);

        ZhuyuanUtil.getInstance().getZhuyuan();
        // An order amount of 50.0, for example, is shown as "￥50.0".
        tv_hospital.setText("" + ZhuyuanUtil.getInstance().getHospital().getName());
        tv_money.setText("￥" + ZhuyuanUtil.getInstance().getZhuyuanOrder().getPoAllPrice());
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the order number and the sub-platform address as extras,
                // and this result screen finishes so going back skips it.
                Intent intent = new Intent(PayResultActivity.this, OrderDetailYJActivity.class);
                intent.putExtra("poNo", ZhuyuanUtil.getInstance().getZhuyuanOrder().getPoNo());
                intent.putExtra("accessUrl", RequestParams.getSubPlatformIp());
                Utils.start_Activity(PayResultActivity.this, intent);
                finish();
            }
        });
    }


}
