/*
 * Shows only a title and the hospitalId extra as 医院编号 text, with a back button that closes the
 * screen; a missing extra shows -1.
 */
package com.my.qukanbing.ui.godoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 医院详情：显示调用方传来的医院编号（extra "hospitalId"）
 */
public class HospitalDetailActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_detail);
        ((TextView) findViewById(R.id.titletext)).setText("医院详情");
        ((TextView) findViewById(R.id.hospital_id)).setText("医院编号：" + getIntent().getIntExtra("hospitalId", -1));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
