/*
 * Shows the handheld ID photo verification step, with a title bar whose left control closes the
 * screen, and moves on to the data upload screen through next.
 */
package com.my.qukanbing.ui.realname;

import android.os.Bundle;
import android.view.View;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;

/**
 * 手持证件照认证页面
 */
public class IDCardInHandVerActivity extends BasicActivity implements View.OnClickListener {
    private static String bizNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming_idcardinhandver);
        getTitleBar().setTitle("手持证件照认证");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens UploadIDCardDataActivity and finishes this screen, so going back from the upload
     * screen does not return here.
     */
    public void next(View view) {
        Utils.start_Activity(this, UploadIDCardDataActivity.class);
        finish();
    }

}
