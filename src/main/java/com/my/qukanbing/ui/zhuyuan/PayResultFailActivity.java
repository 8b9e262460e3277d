/*
 * Shows a failed payment with no order data. The back arrow and the detail button both simply
 * finish the screen.
 */
package com.my.qukanbing.ui.zhuyuan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

public class PayResultFailActivity extends BasicActivity {
    Button btn_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_zhuyuan_payresult_fail);
        getTitleBar().setTitle("订单信息");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_detail = findViewById(R.id.btn_detail);
        // Despite its name, this button opens no details and only closes the screen, like the back
        // arrow.
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
