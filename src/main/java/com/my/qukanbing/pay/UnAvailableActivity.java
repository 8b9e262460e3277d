/*
 * Static notice for a payment method the hospital does not support. It sets the title and closes
 * on either the top back button or the bottom back button.
 */
package com.my.qukanbing.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 暂不支持: the hospital does not offer this way of paying.
 */
public class UnAvailableActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yibao_unsupport);
        ((TextView) findViewById(R.id.titletext)).setText("暂不支持该支付方式");
        // One listener serves both buttons, since each of them only finishes the screen.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(close);
        findViewById(R.id.button_back).setOnClickListener(close);
    }
}
