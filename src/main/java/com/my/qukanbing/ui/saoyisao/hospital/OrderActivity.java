/*
 * Sets up the order settlement screen: a title bar whose left area closes the screen and whose
 * right icon shows an empty tip, then two empty setup hooks that run after the layout is inflated.
 * The open handler moves on to the result screen.
 */
package com.my.qukanbing.ui.saoyisao.hospital;

import android.os.Bundle;
import android.view.View;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.shoufukuan.ResultActivity;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.TitleBar;

/**
 * 订单结算
 */
public class OrderActivity extends BasicActivity {

    TitleBar titlebar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saoyisao_hospital_order);

        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle("订单结算");
        titlebar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setRightImageResource(R.drawable.shebao_li);
        titlebar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showTipInfoEmpty();
            }
        });

        // Calls the no-argument overload declared below, not Activity.findViewById(int). Both
        // hooks run only after setContentView, so any view lookups added to them will find the
        // inflated layout.
        findViewById();
        initView();

    }

    protected void findViewById() {

    }

    protected void initView() {

    }

    /**
     * Takes the clicked View and ignores it, which matches the signature Android needs for a
     * handler named in a layout's onClick attribute.
     */
    public void open(View view) {
        Utils.start_Activity(this, ResultActivity.class);
    }
}
