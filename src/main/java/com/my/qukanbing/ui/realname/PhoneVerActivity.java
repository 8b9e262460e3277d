/*
 * Shows the user's masked mobile number, asks the sub-platform to send an SMS code, and checks the
 * typed code against the one returned before moving on. getSmsCode stores the response message in
 * verifyCode and starts a 60-second TimeCount that locks the request button. onClick for next
 * compares the trimmed input with verifyCode; on a match it opens IDCardInHandVerActivity and
 * finishes. TextChange enables next only while the input is non-empty. verifyCode and btn_gain's
 * label are shared by the click handler, the request callback and the timer.
 */
package com.my.qukanbing.ui.realname;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

/**
 * 手机验证码验证页面
 */
public class PhoneVerActivity extends BasicActivity implements View.OnClickListener {
    private TextView mobile_number;
    private EditText verCode;
    private Button btn_gain, next;
    /**
     * Stays empty until a send succeeds; onClick checks it with Utils.isNull before any
     * comparison, so pressing next without a code only shows a tip.
     */
    private String verifyCode = "";
    /**
     * A new instance is created on every successful send; its onTick and onFinish drive btn_gain's
     * label and clickability.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming_phonever);
        AppManager.getInstance().addActivity(this);
        getTitleBar().setTitle("安全验证");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById();
        initView();
    }

    /**
     * Must run before initView, which uses these fields.
     */
    protected void findViewById() {
        mobile_number = (TextView) findViewById(R.id.mobile_number);
        verCode = (EditText) findViewById(R.id.ver_code);
        btn_gain = (Button) findViewById(R.id.btn_gain);
        next = (Button) findViewById(R.id.next);
    }

    protected void initView() {
        User user = UserUtils.getUser(this);

        mobile_number.setText("" + Utils.getStarMobile(user.getUser()
                .getMobileNo()));
        verCode.addTextChangedListener(new TextChange());
        btn_gain.setOnClickListener(this);
        next.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_gain:
                // The label acts as a gate. While the timer shows "N秒后重发", the label matches
                // neither string, so a click sends nothing even though the button is still
                // clickable before the first tick.
                String str = btn_gain.getText().toString().trim();
                if (str.equals("获取验证码") || str.equals("重新获取验证码")) {
                    getSmsCode();
                }

                break;
            case R.id.next:
                String str_verCode = verCode.getText().toString().trim();
                if (Utils.isNull(verifyCode)) {
                    Utils.showTipError("请先获取验证码");
                    return;
                }
                // Exact string match: only the input is trimmed, so the stored code must match
                // character for character.
                if (verifyCode.equals(str_verCode)) {
                    // The new page is started before finish, so the user moves forward and cannot
                    // return here with Back.
                    Utils.start_Activity(this, IDCardInHandVerActivity.class);
                    finish();
                } else {
                    Utils.showTipError("验证码不正确");
                }
                break;
            default:
                break;
        }
    }

    protected void getSmsCode() {
        final User user = UserUtils.getUser(this);
        RequestParams params = new RequestParams(this, "sendSmsCode");
        params.put("phone", user.getUser().getMobileNo());
        params.put("funCode", "01");
        OkGo.post(RequestParams.getSubPlatformUrl()).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                // The code to compare against comes from the message field of the success
                // response.
                verifyCode = jsonBean.getMsg();
                // 60000 ms in 1000 ms steps gives about sixty ticks. The label uses integer
                // seconds, so 59500 ms remaining shows "59秒后重发".
                time = new TimeCount(60000, 1000);
                // The button is greyed here, and onFinish restores the blue color when the
                // countdown ends.
                btn_gain.setTextColor(Color.parseColor("#7F7C7C"));
                time.start();
                Utils.showTipSuccess("获取验证码成功");
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                super.onFail(jsonBean);
                Utils.showTipError(jsonBean.getMsg()
                        + "(" + jsonBean.getErrorcode() + ")");
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loading view shown here is hidden in onAfter, which pairs with both the
                // success and the failure path.
                showLoading("");
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                hideLoading();
            }
        });
    }

    class TextChange implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the field rather than s; both hold the same text. Whitespace-only input counts
            // as empty after trim.
            String cardType_text = verCode.getText().toString().trim();
            if (!Utils.isNull(cardType_text)) {
                next.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_blue_selector));
                next.setEnabled(true);
            } else {
                next.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_blue_enable_shape));
                next.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Counts down the resend delay, disabling btn_gain on each tick and re-enabling it with a
     * retry label when done.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_gain.setText("重新获取验证码");
            btn_gain.setTextColor(Color.parseColor("#4994EB"));
            btn_gain.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick so the button stays unclickable for the whole countdown; only
            // onFinish turns it back on.
            btn_gain.setClickable(false);
            btn_gain.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
}
