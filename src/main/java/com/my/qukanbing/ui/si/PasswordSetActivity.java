/*
 * Checks a pay password typed twice, hashes it with MD5, and posts it to the main platform as
 * DoPayPassWord with action "set" and the user's mobile number. The click handler runs the checks
 * in order, and only an entry that passes both reaches setPasswordRequest. The request callback
 * then either shows a success tip and closes the screen with RESULT_OK, or leaves the screen open
 * and shows the server's message.
 */
package com.my.qukanbing.ui.si;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

/**
 * 设置六位支付密码（两次输入一致），保存到平台（DoPayPassWord action=set），成功后返回 RESULT_OK
 */
public class PasswordSetActivity extends BasicActivity {
    private EditText password;
    private EditText password2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_set);
        setTitleText("设置支付密码");
        setTitleBackListener(null);
        password = (EditText) findViewById(R.id.passwordset_password);
        password2 = (EditText) findViewById(R.id.passwordset_password2);
        Button ok = (Button) findViewById(R.id.passwordset_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paw = password.getText().toString();
                // String.matches must match the whole text, so exactly six digits pass. "12345",
                // "1234567" and " 123456" all fail here.
                if (!paw.matches("\\d{6}")) {
                    Utils.showTipError("请输入六位数字支付密码");
                } else if (!paw.equals(password2.getText().toString())) {
                    Utils.showTipError("两次输入的密码不一致");
                } else {
                    // The request carries only the lowercased MD5 string, not the typed digits.
                    // Lowercasing fixes the case whatever Md5Encrypt returns.
                    setPasswordRequest(ComUtil.getMD5Str(paw).toLowerCase());
                }
            }
        });
    }

    private void setPasswordRequest(String payPassword) {
        // The user object and its mobile number are read without a null check, so this path
        // expects a logged-in user.
        User user = UserUtils.getUser(this);
        RequestParams mRequestParams = new RequestParams(this, "DoPayPassWord");
        mRequestParams.put("mobileNo", user.getUser().getMobileNo());
        mRequestParams.put("action", "set");
        mRequestParams.put("payPassword", payPassword);
        // tag(this) ties the request to this activity, so OkGo can cancel it by that tag.
        OkGo.<String>post(RequestParams.getMainplatformUrl())
                .tag(this)
                .params(mRequestParams.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        Utils.showTipSuccess("支付密码设置成功");
                        // The result is set before finish, so a caller that started this screen
                        // for a result receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // The tip reads as the message followed by the error code in parentheses,
                        // for example "msg(1001)".
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }
                });
    }
}
