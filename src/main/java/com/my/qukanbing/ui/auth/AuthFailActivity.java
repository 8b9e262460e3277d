/*
 * Shows an authorization failure message passed in the msg extra. The user can retry, which just
 * closes this screen, or leave, which calls AppManager's killAllActivity and finishes. The title
 * back icon and the hardware back key both take the leave path.
 */
package com.my.qukanbing.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 授权失败页面
 * 1。显示失败信息，提供重试/返回按钮
 */
public class AuthFailActivity extends BasicActivity implements View.OnClickListener {

    private TextView titletext;
    private ImageView btn_back;
    private TextView tv_result;
    private Button btn_retry;
    private Button btn_goback;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_fail);

        findById();

        // Must run before initView, which puts msg into tv_result. A missing extra leaves the text
        // view set to null, which shows as empty.
        getData();

        initView();

    }

    private void getData(){
        Intent intent = getIntent();
        msg = intent.getStringExtra("msg");
    }

    private void initView(){
        titletext.setText("授权结果");

        btn_back.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        btn_goback.setOnClickListener(this);

        tv_result.setText(msg);
    }

    private void findById() {
        //标题
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);

        tv_result = (TextView) findViewById(R.id.tv_result);
        btn_retry = (Button) findViewById(R.id.btn_retry);
        btn_goback = (Button) findViewById(R.id.btn_goback);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing returns to the activity underneath, so the user can repeat the step that
            // failed.
            case R.id.btn_retry: //重试，直接结束当前页面
                finish();
                break;
            case R.id.btn_goback: //返回首页
                AppManager.getInstance().killAllActivity();
                finish();
                break;
            case R.id.btn_back: //返回首页
                AppManager.getInstance().killAllActivity();
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The key action is not checked, so both the press and the release of back reach this
        // branch. Returning false reports the event as unhandled, yet super is skipped, so default
        // back handling does not run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            AppManager.getInstance().killAllActivity();
            finish();

            return false;
        }

        return super.dispatchKeyEvent(event);
    }
}
