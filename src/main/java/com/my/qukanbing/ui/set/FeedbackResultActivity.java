/*
 * Shows the feedback-submitted confirmation layout under a 意见反馈 title and closes when the header's
 * back image is tapped.
 */
package com.my.qukanbing.ui.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 意见反馈提交成功
 */
public class FeedbackResultActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_result);
        ((TextView) findViewById(R.id.titletext)).setText("意见反馈");
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this page is closed, and no result is set for the caller.
                finish();
            }
        });
    }
}
