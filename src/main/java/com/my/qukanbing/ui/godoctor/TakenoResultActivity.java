/*
 * A fixed result screen for a taken number: it sets the title and closes on either the back button
 * or the finish button.
 */
package com.my.qukanbing.ui.godoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 取号结果：取号成功
 */
public class TakenoResultActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeno_result);
        ((TextView) findViewById(R.id.titletext)).setText("取号结果");
        // One shared listener, so both buttons close the screen the same way.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(close);
        findViewById(R.id.btn_finish).setOnClickListener(close);
    }
}
