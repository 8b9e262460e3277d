/*
 * Shows the static disclaimer layout with a 免责声明 title; the header's back image finishes the
 * activity, and nothing is loaded or returned.
 */
package com.my.qukanbing.ui.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 免责声明
 */
public class StatementActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        ((TextView) findViewById(R.id.titletext)).setText("免责声明");
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
