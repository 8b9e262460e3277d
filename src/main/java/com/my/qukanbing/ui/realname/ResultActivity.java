package com.my.qukanbing.ui.realname;

import android.os.Bundle;
import android.view.View;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * Shown after the hand-held ID photo was uploaded (HandheldRealName "add"): the photo now waits
 * for the platform's review; "返回" closes the page.
 */
public class ResultActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming_upload_result);
        getTitleBar().setTitle("手持证件照认证");
        // The title-bar back and the 返回 button both only finish; nothing is returned to the
        // caller.
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_rn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
