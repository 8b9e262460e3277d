/*
 * Shows one info line and one button on the shared simple layout; tapping the button opens
 * PasswordSetActivity. Nothing is loaded or stored here, and this activity does not read any
 * result that PasswordSetActivity sets.
 */
package com.my.qukanbing.ui.si;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;

/**
 * 支付密码管理：进入设置支付密码
 */
public class PasswordManagerActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_simple);
        setTitleText("支付密码");
        setTitleBackListener(null);
        ((TextView) findViewById(R.id.si_info)).setText("支付密码用于医保和社保卡支付");
        Button set = (Button) findViewById(R.id.si_button);
        set.setText("设置支付密码");
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.start_Activity opens the set screen from this activity. The RESULT_OK that
                // PasswordSetActivity sets on success is not handled in this class.
                Utils.start_Activity(PasswordManagerActivity.this, PasswordSetActivity.class);
            }
        });
    }
}
