/*
 * Runs sign-up: phone number, SMS code, agreement checkbox and password. codeRequest posts
 * sendSmsCode, keeps the returned message in verifyCode, locks the phone field and starts a
 * 60-second TimeCount on btn_gain. The next button is clickable only while the checkbox is
 * checked. It compares the typed code with verifyCode and then calls RegisterRequest, which posts
 * the MD5 of the password. On success the response becomes the stored User, and loginIm signs into
 * IM. When that succeeds it closes every activity tracked by AppManager, broadcasts a login and
 * returns RESULT_OK. Umeng events mark the phone-entry and password steps.
 */
package com.my.qukanbing.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.api.AppCall;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.app.InitApp;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BasicActivity implements View.OnClickListener {
    /**
     * xieyi opens the service-agreement page, and btn_next is a TextView whose clickability
     * follows the checkbox.
     */
    private TextView titletext, btn_next, xieyi;
    private ImageView btn_back,iv_see;
    private CheckBox checkbox;
    private EditText mobileNo, ver_code, paw;
    /**
     * Set by codeRequest but not read by RegisterRequest, which re-reads the phone field instead.
     */
    private String username;
    private Button btn_gain;
    private TimeCount time;
    /**
     * Message of the last successful sendSmsCode response, and empty until then; the next button
     * compares input with it.
     */
    private String verifyCode = "";
    /**
     * True while the password is masked; iv_see flips it along with the transformation and the
     * icon.
     */
    boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById();
        initView();
        // Analytics event recorded each time the screen is created.
        MobclickAgent.onEvent(this, "reg_input_phone");
    }
    protected void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        mobileNo = (EditText) findViewById(R.id.mobileNo);
        ver_code = (EditText) findViewById(R.id.ver_code);
        btn_gain = (Button) findViewById(R.id.btn_gain);
        btn_next = (TextView) findViewById(R.id.btn_next);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        xieyi = (TextView) findViewById(R.id.xieyi);
        paw = (EditText) findViewById(R.id.paw);
        iv_see = (ImageView) findViewById(R.id.iv_see);
    }
    protected void initView() {
        titletext.setText("用户注册");
        btn_back.setOnClickListener(this);
        btn_gain.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        iv_see.setOnClickListener(this);
        mobileNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mobileNo.isFocusable()){
                Utils.showTip("当前状态不允许修改手机号");
                }
            }
        });
        // Matches the next button to the checkbox's initial state, so a layout that starts
        // unchecked blocks submitting.
        if (!checkbox.isChecked()) {
            btn_next.setClickable(false);
        } else {
            btn_next.setClickable(true);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox://是否同意协议选择框
                // Re-evaluated after each tap, when the checkbox has already toggled its own
                // state.
                if (!checkbox.isChecked()) {
                    btn_next.setClickable(false);
                } else {
                    btn_next.setClickable(true);
                }
                break;
            case R.id.btn_back://返回键
                finish();
                break;
            case R.id.btn_gain://获取验证码
                String text = btn_gain.getText().toString().trim();
                // A countdown label such as 30秒后重发 matches neither text, so taps during the
                // countdown send nothing.
                if (text.equals("获取验证码") || text.equals("重新获取验证码")) {
                    codeRequest();
                }
                break;
            case R.id.btn_next://下一步
                String inpuVerifyCode = ver_code.getText().toString().trim();//输入的验证码
                if (Utils.isNull(inpuVerifyCode)) {
                    Utils.showTipError("请输入验证码");
                } else if (!verifyCode.equals(inpuVerifyCode)) {
                    Utils.showTipError("验证码错误，请重新输入");
                } else {
                    // Reached only when the typed code exactly equals the stored server message.
                    RegisterRequest();
                }
                break;
            case R.id.iv_see://设置明文显示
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
            case R.id.xieyi:
                // Opens the agreement in the web activity with a visible title bar.
                Intent intent2 = new Intent(this, WebTbsActivity.class);
                intent2.putExtra("showtitle",true);
                intent2.putExtra("titlename","服务协议");
                intent2.putExtra("url","http://app.example/more/protocol/register.html");
                Utils.start_Activity(this, intent2);
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void codeRequest() {
        username = mobileNo.getText().toString().trim();
        // An invalid number is rejected here, so no request is sent.
        if (!Utils.isMobileNO(username)) {
            Utils.showTipError("请输入正确的手机号码");
        } else {
            RequestParams rparam = new RequestParams(this, "sendSmsCode");//获取验证码
            rparam.put("phone", username);//输入的手机号
            rparam.put("funCode", "02");//验证码类型02：注册；03：找回密码
            PostRequest request = OkGo.<String>post(RequestParams.getSubPlatformUrl())
                    .tag(this);
            // The callback is built with the no-argument constructor, unlike the reset screen's
            // RequestCallback(false).
            request.params(rparam.getParams()).execute(new RequestCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    showLoading("");
                }

                @Override
                public void onSuccess(ResponseBean object) {
                    super.onSuccess(object);
                    btn_gain.setTextColor(Color.parseColor("#7F7C7C"));
                    // The code to compare against is the response's message text.
                    verifyCode = object.getMsg();
                    time = new TimeCount(60000, 1000);
                    //开启计时器
                    time.start();
                    Utils.showTipSuccess("获取验证码成功");
                    //获取验证码成功之后设置当前状态不可修改手机号
                    mobileNo.setFocusable(false);
                    mobileNo.setClickable(true);

                }

                @Override
                public void onFail(ResponseBean object) {
                    super.onFail(object);
                    // Shows the server message followed by its error code in parentheses.
                    Utils.showTipError(object.getMsg() + "(" + object.getErrorcode() + ")");
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    Utils.showTipEmpty();
                }

                @Override
                public void onAfter(String s, Exception e) {
                    // Runs after success or error, closing the loading indicator opened in
                    // onBefore.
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
            super(millisInFuture, countDownInterval);//millisInFuture总计时长，countDownInterval时间间隔
        }

        @Override
        public void onFinish() {
            // Restores a label that onClick accepts, so another code can be requested.
            btn_gain.setText("重新获取验证码");
            btn_gain.setTextColor(Color.parseColor("#4994EB"));
            btn_gain.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is cleared on every tick. With 7800 ms left the label reads 7秒后重发.
            btn_gain.setClickable(false);
            btn_gain.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
    /**
     * 登陆IM
     */
    public void loginIm() {
        // The loading indicator from the register request stays up until one of these callbacks
        // hides it.
        InitApp.getInstance().loginTim(this, new AppCall() {
            @Override
            public void callback(int code, Object msg) {
                // Closes every activity tracked by AppManager, including screens that registered
                // themselves, such as the user-verification screen.
                AppManager.getInstance().killAllActivity();
                Utils.showTip(msg + "");
                hideLoading();
                // Lets the main screen react to the new login.
                BroadCastUtil.MAIN(RegisterActivity.this, BroadCastUtil.ACTION_MAIN_LOGIN, null);
                setResult(RESULT_OK);
                // The result is set before finishing so the caller receives RESULT_OK.
                Utils.finish_updown(RegisterActivity.this);
            }

            @Override
            public void onError(int code, Object msg) {
                // On IM failure the account is already saved locally, but the screen stays open
                // with the message shown.
                Utils.showTip(msg + "");
                hideLoading();
            }
        });
    }

    /**
     * 注册
     */
    public void RegisterRequest() {
        String password = paw.getText().toString().trim();
        // Read from the field rather than the username field; the two agree because the field is
        // locked after a code is sent.
        final String userName = mobileNo.getText().toString().trim();
        if (Utils.isNull(password)) {
            Utils.showTipError("密码不能为空哦");
        } else if (6 > password.length()) {
            Utils.showTipError("密码不能少于6位数");
        } else {
            // The lowercase MD5 hex is sent, and the same hash is later stored on the saved user.
            final String pawMd5 = ComUtil.getMD5Str(password).toLowerCase();
            RequestParams rparam = new RequestParams(this, "RegisterUser");
            rparam.put("mobileNo", userName);
            rparam.put("password", pawMd5);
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
                            // The response body is parsed into a User; its nested login user is
                            // assumed present by the next line.
                            User obj = new Gson().fromJson(object.getResponse(),
                                    new TypeToken<User>() {
                                    }.getType());
                            // The stored user carries the password hash the client computed.
                            obj.getUser().setPassword(pawMd5);
                            UserUtils.saveUser(BaseApplication.getBaseApplication(), obj);
                            // Clears the saved binding tips for the new account, using the
                            // application context.
                            UserUtils.delBingTips(BaseApplication.getBaseApplication());
                            // Analytics event for finishing the password step, before the IM login
                            // starts.
                            MobclickAgent.onEvent(RegisterActivity.this, "reg_input_password");
                            //登陆IM
                            loginIm();
                        }

                        @Override
                        public void onFail(ResponseBean object) {
                            // The server message is shown with its error code, e.g. "msg(code)".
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
    }
}
