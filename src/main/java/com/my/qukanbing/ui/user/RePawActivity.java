/*
 * Drives the forgotten-password screen: the user enters a phone number, requests an SMS code, then
 * types the code and a new password and submits. codeRequest checks the number and posts
 * sendSmsCode to the sub-platform URL. On success it keeps the server message in verifyCode, locks
 * the phone field and starts a 60-second TimeCount that relabels and disables btn_gain. The next
 * button compares the typed code with verifyCode before changePasswordRequest hashes the password
 * and posts it with the stored username to the main-platform URL. Because username and verifyCode
 * are set only by a successful code request, a reset depends on that request coming first.
 */
package com.my.qukanbing.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 忘记密码
 */
public class RePawActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Header title, and the next button, which is a plain TextView used as a button.
     */
    private TextView titletext, btn_next;
    private ImageView btn_back,iv_see;
    private EditText mobileNo, ver_code, paw;
    private Button btn_gain;
    /**
     * Created afresh on each successful code request; while it runs it controls btn_gain's label
     * and clickability.
     */
    private TimeCount time;
    /**
     * Phone number captured in codeRequest. The reset request sends this value, not the field's
     * current text, so the phone field is locked once a code is sent.
     */
    private String username;
    /**
     * Message of the last successful sendSmsCode response. The next button compares the typed code
     * with it, and it stays empty until a request succeeds.
     */
    private String verifyCode = "";
    /**
     * True while the password is masked; each tap on iv_see flips it together with the
     * transformation method and the eye icon.
     */
    boolean flag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repaw);
        // Views must be bound before initView attaches listeners, or the fields would still be
        // null.
        findViewById();
        initView();
    }
    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        mobileNo = (EditText) findViewById(R.id.mobileNo);
        ver_code = (EditText) findViewById(R.id.ver_code);
        btn_gain=(Button) findViewById(R.id.btn_gain);
        btn_next = (TextView) findViewById(R.id.btn_next);
        paw = (EditText) findViewById(R.id.paw);
        iv_see = (ImageView) findViewById(R.id.iv_see);
    }

    protected void initView() {
        titletext.setText("忘记密码");
        // After a code is sent, the field is made non-focusable but left clickable, so a tap still
        // reaches this listener and explains why it cannot be edited.
        mobileNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mobileNo.isFocusable()){
                        Utils.showTip("当前状态不允许修改手机号");
                    }
                }
            });
        btn_back.setOnClickListener(this);
        btn_gain.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_see.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.btn_gain://获取验证码
                String text = btn_gain.getText().toString().trim();
                // The label doubles as state. During the countdown it shows remaining seconds, so
                // a tap matches neither text and sends no request.
                if (text.equals("获取验证码") || text.equals("重新获取验证码")) {
                    codeRequest();
                }
                break;
            case R.id.btn_next://下一步
                String inpuVerifyCode = ver_code.getText().toString().trim();
                if (Utils.isNull(inpuVerifyCode)) {
                    Utils.showTipError("请输入验证码");
                } else if (!verifyCode.equals(inpuVerifyCode)) {
                    Utils.showTipError("验证码不正确");
                } else {
                    // At this point the stored code equals the typed one, so either could be sent.
                    changePasswordRequest(verifyCode);
                }
                break;

            case R.id.iv_see:
                if (flag) {
                    //设置成明文显示
                    paw.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    // 设置EditText文本为可见的
                    iv_see.setBackgroundResource(R.drawable.see_hover);
                    flag = false;
                } else {
                    //设置成密文显示
                    paw.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    // 设置普通眼睛图样
                    iv_see.setBackgroundResource(R.drawable.see);
                    flag = true;
                }
                break;


        }
    }

    /**
     * 获取验证码
     */
    private void codeRequest() {
        username = mobileNo.getText().toString().trim();
        // An invalid number stops here before any request, and username keeps whatever was typed.
        if (!Utils.isMobileNO(username))
            Utils.showTipError("请输入正确的手机号码");
        else {
            RequestParams rparam = new RequestParams(this, "sendSmsCode");
            rparam.put("phone", username);
            rparam.put("funCode", "03");
            // The activity is the request tag, which OkGo uses to group requests for cancellation.
            PostRequest request = OkGo.<String>post(RequestParams.getSubPlatformUrl())
                    .tag(this);
            request.params(rparam.getParams()).execute(new RequestCallback(false) {
                @Override
                public void onBefore(BaseRequest request) {
                    showLoading("");
                }

                @Override
                public void onSuccess(ResponseBean object) {
                    super.onSuccess(object);
                    // The code used for local comparison comes from the response's message field.
                    verifyCode = object.getMsg();
                    btn_gain.setTextColor(Color.parseColor("#7F7C7C"));
                    // Runs for 60000 ms and ticks every 1000 ms.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    Utils.showTipSuccess("获取验证码成功");
                    //设置当前状态不可修改手机号
                    mobileNo.setFocusable(false);
                    // Stays clickable so the tip listener in initView still fires on taps.
                    mobileNo.setClickable(true);

                }

                @Override
                public void onFail(ResponseBean object) {
                    super.onFail(object);
                    // Shows the server message with its error code in parentheses, e.g.
                    // "msg(code)".
                    Utils.showTipError(object.getMsg() + "(" + object.getErrorcode() + ")");
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    Utils.showTipEmpty();
                }

                @Override
                public void onAfter(String s, Exception e) {
                    // Runs after either outcome, so the loading indicator opened in onBefore is
                    // always closed.
                    hideLoading();
                }
            });
        }

    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores a label that onClick accepts, which allows a new code request.
            btn_gain.setText("重新获取验证码");
            btn_gain.setTextColor(Color.parseColor("#4994EB"));
            btn_gain.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division, e.g. 42500 ms remaining shows 42秒后重发.
            btn_gain.setClickable(false);
            btn_gain.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    /**
     * 更新密码
     */
    public void changePasswordRequest(String verifyCode) {
        String password = paw.getText().toString().trim();
        if (Utils.isNull(password)) {
            Utils.showTipError("密码不能为空");
        } else if (6 <= password.length() && 20 >= password.length()) {
            // The trimmed password is hashed, so leading and trailing spaces are not part of it.
            // The MD5 hex is lowercased before sending.
            String pawMd5 = ComUtil.getMD5Str(password).toLowerCase();
            RequestParams rparam = new RequestParams(this, "UserPassWordUpdate");
            // Uses the number from the code request, which matches the locked field.
            rparam.put("mobileNo", username);
            rparam.put("newPass", pawMd5);
            rparam.put("checkCode", verifyCode);
            PostRequest request = OkGo.<String>post(RequestParams.getMainplatformUrl())
                    .tag(this);
            request.params(rparam.getParams())
                    .execute(new RequestCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            showLoading("");
                        }

                        @Override
                        public void onSuccess(ResponseBean object) {
                            super.onSuccess(object);
                            Utils.showTipSuccess("修改密码成功");
                            // Closes the screen only on success, so the user can retry after a
                            // failure.
                            finish();
                        }

                        @Override
                        public void onFail(ResponseBean object) {
                            Utils.showTipError(object.getMsg()+"("+object.getErrorcode()+")");
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            Utils.showTipEmpty();
                        }

                        @Override
                        public void onAfter(String s, Exception e) {
                            hideLoading();
                        }
                    });
        }
        else {
            Utils.showTipError("密码长度应为6~20个字符");
        }
    }

}
