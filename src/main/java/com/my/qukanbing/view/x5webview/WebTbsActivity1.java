/*
 * Opens a page with an HTTP POST. It reads the url and postData extras, enables JavaScript on the
 * WebView and sends postData as the form body.
 */
package com.my.qukanbing.view.x5webview;

import android.os.Bundle;
import android.webkit.WebView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 以POST方式打开网页：url 与表单 postData 由调用页给出
 */
public class WebTbsActivity1 extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webtbs1);
        setTitleBackListener(null);
        String url = getIntent().getStringExtra("url");
        String postData = getIntent().getStringExtra("postData");
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // getBytes() uses the platform default charset; a missing postData sends an empty body.
        webView.postUrl(url, (postData == null ? "" : postData).getBytes());
    }
}
