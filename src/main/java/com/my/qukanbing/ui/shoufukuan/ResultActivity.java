/*
 * Shows a settlement result page with the same title bar wiring as FinanceActivity and switches
 * between two panels, rl_error and rl_success. Each of its two public handlers makes one panel
 * visible and sets the other to GONE, so after either one runs only one panel shows.
 */
package com.my.qukanbing.ui.shoufukuan;

import android.os.Bundle;
import android.view.View;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.TitleBar;

public class ResultActivity extends BasicActivity {
    TitleBar titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoufukuan_result);

        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle("订单结算");
        titlebar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultActivity.this.finish();
            }
        });
        titlebar.setRightImageResource(R.drawable.shebao_li);
        titlebar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showTipInfoEmpty();
            }
        });


        findViewById();
        initView();
    }


    protected void findViewById() {

    }

    protected void initView() {
    }

    /**
     * Shows rl_error and hides rl_success. The View argument is unused and only gives the method
     * the signature a layout onClick attribute needs.
     */
    public void back(View view) {
        findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_success).setVisibility(View.GONE);
    }

    /**
     * Does the reverse of back: hides rl_error and shows rl_success.
     */
    public void backError(View view) {
        findViewById(R.id.rl_error).setVisibility(View.GONE);
        findViewById(R.id.rl_success).setVisibility(View.VISIBLE);
    }

}
