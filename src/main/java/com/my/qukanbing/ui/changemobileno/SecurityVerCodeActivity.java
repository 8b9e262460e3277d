/*
 * Verifies a new mobile number by SMS code and then asks the server to change the login name to
 * it. onCreate reads the number from the "mobileNo" extra, sends a code at once, and shows the
 * number masked. The msg text of a successful sendSmsCode reply is kept in verifyCode, and "next"
 * compares the typed code against it on the device. On a match it posts changeLoginName with the
 * stored user's number as the old one and the extra as the new one, then opens
 * ModifyResultActivity. After each successful send, TimeCount locks the resend button for 60
 * seconds.
 */
package com.my.qukanbing.ui.changemobileno;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 安全验证-验证码界面
 * @FileName: SecurityVerCodeActivity.java
 */
public class SecurityVerCodeActivity extends BasicActivity implements View.OnClickListener {
    private ImageView btn_back; //返回
    private TextView titletext;//标题
    private TextView mTv_mobileno;//我的手机号
    private EditText mEt_ver_code;//验证码
    private Button mBtn_gain;//获取验证码
    /**
     * Set from the msg of the last successful sendSmsCode reply; it stays empty until then, so
     * "next" does nothing before a code has arrived.
     */
    private String verifyCode = ""; //验证码
    private Button mBtn_next;//下一步
    /**
     * A new timer is created on each successful send.
     */
    private TimeCount time;
    /**
     * The new number from the "mobileNo" extra; it is both the SMS target and the new login name.
     */
    private String mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_auth_security_vercode);
        // Views must be bound before initView uses them, and getData must run before codeRequest
        // because codeRequest reads mobileNo.
        findViewById();
        getData();
        // Sends a code as soon as the screen opens, so the user does not have to tap. The reply
        // arrives asynchronously, after initView has run.
        codeRequest(mobileNo);
        initView();
    }

    private void getData() {
        // getStringExtra returns null when the extra is absent.
        mobileNo = getIntent().getStringExtra("mobileNo");
    }

    /**
     * @Description:findViewById
     */
    private void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        mTv_mobileno = (TextView) findViewById(R.id.tv_mobileno);
        mEt_ver_code = (EditText) findViewById(R.id.et_ver_code);
        mBtn_gain = (Button) findViewById(R.id.btn_gain);
        mBtn_next = (Button) findViewById(R.id.btn_next);
    }

    /**
     * @Description:init
     */
    private void initView() {
        titletext.setText("安全验证");
        btn_back.setOnClickListener(this);

        /** 设置手机号为星号形式*/
        String starMobile = Utils.getStarMobile(mobileNo);
        mTv_mobileno.setText(starMobile);
        mBtn_gain.setOnClickListener(this);
        mBtn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {//返回
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_gain://获取验证码 
                // Taps only send a request while the label is one of the two prompts. During the
                // countdown onTick sets it to "N秒后重发", so taps then are ignored even if the button
                // is clickable.
                String btn_gain = mBtn_gain.getText().toString().trim();
                if (btn_gain.equals("获取验证码") || btn_gain.equals("重新获取验证码")) {
                    codeRequest(mobileNo);
                }
                break;
            case R.id.btn_next://点击下一步
                String inpuVerifyCode = mEt_ver_code.getText().toString().trim();
                // If no code has been received or the field is empty, nothing happens and no tip
                // is shown.
                if (Utils.isNull(verifyCode) || Utils.isNull(inpuVerifyCode)) {
                } else if (!verifyCode.equals(inpuVerifyCode)) {
                    Utils.showTip("验证码不正确，请重新输入");
                } else {
                    // The old number comes from the cached user record, not from this screen.
                    final String oMobileNo = UserUtils.getUser(this).getUser().getMobileNo();
                    changeLoginName(oMobileNo, mobileNo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description:获取验证码
     */
    private void codeRequest(final String mobileNo) {
        RequestParams params = new RequestParams(this, "sendSmsCode");
        params.put("phone", mobileNo);
        params.put("funCode", "01");
        // Tagging with the activity lets OkGo requests be cancelled by this tag.
        OkGo.<String>post(RequestParams.getSubPlatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // The reply's msg is what the typed code is later compared against.
                        verifyCode = jsonBean.getMsg();
                        // Grey text marks the button as waiting while the countdown runs.
                        mBtn_gain.setTextColor(Color.parseColor("#7F7C7C"));
                        /** 开启验证码计时*/
                        time = new TimeCount(60000, 1000);
                        time.start();
                        Utils.showTipSuccess("获取验证码成功");
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        // The tip shows the server message with its error code in parentheses.
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or parse errors get a generic tip, and no countdown starts.
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // Runs after success, failure or error, so the loading view always closes.
                        hideLoading();
                    }
                });
    }

    /**
     * 修改登录手机号
     *
     * @param oMobileNo 原手机号
     * @param nMobileNo 新手机号
     */
    private void changeLoginName(String oMobileNo, final String nMobileNo) {
        // Sent to the main platform URL, and unlike codeRequest it is not tagged.
        RequestParams params = new RequestParams(this, "CommonInterface");
        params.put("action", "changeLoginName");
        params.put("mobileNo", oMobileNo);
        params.put("newMobileNo", nMobileNo);
        OkGo.<String>post(RequestParams.getMainplatformUrl())
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        Intent intent = new Intent(SecurityVerCodeActivity.this, ModifyResultActivity.class);
                        intent.putExtra("result", true);
                        // On success the result screen receives the new number as its message.
                        intent.putExtra("msg", nMobileNo);
                        // This activity stays open behind the result screen.
                        Utils.start_Activity(SecurityVerCodeActivity.this, intent);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // A server failure still navigates to the result screen, carrying result
                        // false and the server message, instead of showing a tip here.
                        Intent intent = new Intent(SecurityVerCodeActivity.this, ModifyResultActivity.class);
                        intent.putExtra("result", false);
                        intent.putExtra("msg", jsonBean.getMsg());
                        Utils.start_Activity(SecurityVerCodeActivity.this, intent);
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        // Network errors keep the user on this screen with a generic tip.
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
                });
    }

    /**
     * 计时器方法
     */
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtn_gain.setText("重新获取验证码");
            mBtn_gain.setTextColor(Color.parseColor("#4994EB"));
            // Restores the resend label and blue colour, so the next tap passes the label check in
            // onClick.
            mBtn_gain.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Kept unclickable on every tick until onFinish.
            mBtn_gain.setClickable(false);
            mBtn_gain.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

}
