package com.my.qukanbing.ui.godoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 挂号记录详情：shows the registration record its caller names (registerRecordId, on accessUrl).
 */
public class AppointListDetailsActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_list_details);
        getTitleBar().setTitle("挂号详情");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_registerRecordId)).setText("挂号单号：" + getIntent().getStringExtra("registerRecordId"));
        ((TextView) findViewById(R.id.tv_accessUrl)).setText("" + getIntent().getStringExtra("accessUrl"));
    }
}
