/*
 * Result screen shown after an authorization, with four ways out. The back arrow, the back key and
 * "return home" each clear the activities tracked by AppManager and close this one. "Continue
 * adding" does the same clearing, then opens AuthMemberAddActivity for another member. An
 * analytics event is recorded when the screen is created.
 */
package com.my.qukanbing.ui.auth;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class AuthSuccessActivity extends BasicActivity implements View.OnClickListener {
    /** 标题 */
    private TextView titletext;
    /** 返回 */
    private ImageView btn_back;
    /** 继续按钮 */
    private Button btn_continue;
    /** 返回主页 */
    private Button btn_goback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_success);
        findById();
        initView();
        MobclickAgent.onEvent(this, "yibao__auth_result");

    }

    /**
     * 初始化数据
     */
    private void initView() {
        titletext.setText("授权结果");
        btn_back.setOnClickListener(this);
        btn_continue.setOnClickListener(this);
        btn_goback.setOnClickListener(this);
    }

    /**
     * 根据id找控件
     */
    private void findById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_goback = (Button) findViewById(R.id.btn_goback);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goback:// 返回主页
                // The home and back-arrow cases behave the same: clear AppManager's tracked
                // activities, then finish this one.
                AppManager.getInstance().killAllActivity();
                finish();
                break;
            case R.id.btn_back:
                AppManager.getInstance().killAllActivity();
                finish();
                break;

            case R.id.btn_continue:// 继续添加
                // The tracked activities are cleared first, the add screen is started next, and
                // this screen finishes last.
                AppManager.getInstance().killAllActivity();
                Utils.start_Activity(this, AuthMemberAddActivity.class);
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The hardware back key is caught here so it follows the same clear-and-finish path as the
        // on-screen buttons; returning early means super.dispatchKeyEvent never sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().killAllActivity();
            finish();
            return false;
        }

        // Every other key goes through normal dispatch.
        return super.dispatchKeyEvent(event);
    }

}
