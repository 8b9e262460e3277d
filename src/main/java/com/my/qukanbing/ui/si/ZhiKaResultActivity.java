/*
 * Displays the card-making progress passed in by the caller: the four intent string extras name,
 * idno, acf014 and acf015, each shown after its Chinese label. No request is made here. An extra
 * that is absent shows as "null" after its label.
 */
package com.my.qukanbing.ui.si;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 制卡进度结果：ZhiKaActivity 传来的姓名、身份证号与 MedicareCardManager 返回的 ACF014（进度）、ACF015（说明）
 */
public class ZhiKaResultActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhika_result);
        ((TextView) findViewById(R.id.titletext)).setText("制卡进度");
        // The layout's own back button is wired here, and it only closes this screen.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.zhika_name)).setText("姓名：" + getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.zhika_idno)).setText("身份证号：" + getIntent().getStringExtra("idno"));
        ((TextView) findViewById(R.id.zhika_state)).setText("制卡进度：" + getIntent().getStringExtra("acf014"));
        ((TextView) findViewById(R.id.zhika_time)).setText("说明：" + getIntent().getStringExtra("acf015"));
    }
}
