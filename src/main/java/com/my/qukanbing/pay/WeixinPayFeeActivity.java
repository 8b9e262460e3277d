/*
 * Fee-order variant of the WeChat page. It returns code 11 and adds the order number poNo, read
 * from the saveProductOrderBean extra, to the launching intent's extras.
 */
package com.my.qukanbing.pay;

import android.content.Intent;

import com.my.qukanbing.bean.SaveProductOrderBean;

/**
 * 缴费订单的微信 H5 支付页：确认“已完成支付”后返回结果码 11、订单号和 saveProductOrderBean
 */
public class WeixinPayFeeActivity extends WeixinPayActivity {

    @Override
    protected int resultCode() {
        return 11;
    }

    @Override
    protected Intent resultData() {
        SaveProductOrderBean bean = (SaveProductOrderBean) getIntent().getSerializableExtra("saveProductOrderBean");
        return getIntent().putExtra("poNo", bean.getPoNo());
    }
}
