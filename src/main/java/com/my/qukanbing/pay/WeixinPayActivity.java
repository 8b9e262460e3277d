/*
 * Shows a WeChat H5 payment page in a WebView. It loads the url extra with a Referer header taken
 * from the referer extra. The done button returns resultCode() with resultData(). Subclasses
 * override these two hooks to change what the caller receives.
 */
package com.my.qukanbing.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信 H5 支付页：带 Referer 打开 mweb_url；用户确认“已完成支付”后返回结果码 10
 */
public class WeixinPayActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixinpay);
        setTitleText("微信支付");
        setTitleBackListener(null);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", getIntent().getStringExtra("referer"));
        ((WebView) findViewById(R.id.weixinpay_web)).loadUrl(getIntent().getStringExtra("url"), headers);
        ((Button) findViewById(R.id.weixinpay_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(resultCode(), resultData());
                finish();
            }
        });
    }

    protected int resultCode() {
        return 10;
    }

    protected Intent resultData() {
        // Returns the launching intent itself, so the caller gets back the same extras it sent,
        // including url and referer.
        return getIntent();
    }
}
