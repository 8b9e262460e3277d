/*
 * Final screen of the number-change flow. It reads a success flag and a message from the intent
 * and shows either the success panel, with the message as the new number, or the failure panel,
 * with the message as the reason. The back key is consumed and the back icon hidden, so the goback
 * button is the way out. That button calls killAllActivity, clears the stored user, logs out of
 * IM, finishes, and broadcasts a logout to the main screen.
 */
package com.my.qukanbing.ui.changemobileno;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.UserUtils;

/**
 * 修改绑定结果
 *
 */
public class ModifyResultActivity extends BasicActivity implements OnClickListener {
    private ImageView btn_back;
    private TextView titletext;
    private ImageView mIv_result;
    private TextView mTv_result;
    private LinearLayout mLl_success;
    private TextView mTv_mobileno;
    private LinearLayout mLl_fail;
    private TextView mTv_failwhy;
    private Button mBtn_goback;

    /**
     * Both defaults are replaced by getData before initView reads them.
     */
    private String msg = "";
    private boolean result = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_result);
        findViewById();
        // Must come before initView; otherwise the defaults (success, empty message) would be
        // shown regardless of the real outcome.
        getData();
        initView();
    }

    private void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        mIv_result = (ImageView) findViewById(R.id.iv_result);
        mTv_result = (TextView) findViewById(R.id.tv_result);
        mLl_success = (LinearLayout) findViewById(R.id.ll_success);
        mTv_mobileno = (TextView) findViewById(R.id.tv_mobileno);
        mLl_fail = (LinearLayout) findViewById(R.id.ll_fail);
        mTv_failwhy = (TextView) findViewById(R.id.tv_failwhy);
        mBtn_goback = (Button) findViewById(R.id.btn_goback);
    }

    private void initView() {
        titletext.setText("用户信息");
        btn_back.setOnClickListener(this);
        // The icon still has this activity as its listener, but an invisible view takes no
        // touches.
        btn_back.setVisibility(View.INVISIBLE);

        if (result) {
            mIv_result.setImageResource(R.drawable.icon_sucess);
            mTv_result.setText("修改绑定成功");
            mLl_success.setVisibility(View.VISIBLE);
            mLl_fail.setVisibility(View.GONE);

            mTv_mobileno.setText(msg);
        } else {
            mIv_result.setImageResource(R.drawable.icon_fail);
            mTv_result.setText("修改绑定失败");
            mLl_fail.setVisibility(View.VISIBLE);
            mLl_success.setVisibility(View.GONE);

            mTv_failwhy.setText(msg);
        }

        mBtn_goback.setOnClickListener(this);
    }

    /**
     * 获得之前Activity的传过来的值
     */
    private void getData() {
        // A missing "result" extra counts as failure, so the failure panel is shown.
        result = getIntent().getBooleanExtra("result", false);
        msg = getIntent().getStringExtra("msg");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Leaves the flow without clearing the stored user, unlike the goback case.
                AppManager.getInstance().killAllActivity();
                finish();
                break;
            case R.id.btn_goback:
                AppManager.getInstance().killAllActivity();
                // The local user and IM session are cleared before the logout broadcast is sent
                // with no extra data.
                UserUtils.clearUser(this);
                UserUtils.logoutIm();
                finish();
                BroadCastUtil.MAIN(this, BroadCastUtil.ACTION_MAIN_LOGOUT, null);
                break;
        }
    }

    /**
     * 禁用后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; every other key still goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }
}
