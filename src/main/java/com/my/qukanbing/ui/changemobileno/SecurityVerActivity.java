/*
 * Second step of changing the mobile number: confirms the current password. The trimmed password
 * is hashed with MD5 and lowercased, then posted with the stored user's number to CommonInterface
 * as action verifyPassword. On success it opens NewMobileNoActivity and finishes itself, so going
 * back from the next screen skips this one. The server's message and error code are shown on
 * failure, a generic tip on network error, and a loading dialog during the request.
 */
package com.my.qukanbing.ui.changemobileno;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 安全验证
 *
 */
public class SecurityVerActivity extends BasicActivity implements OnClickListener {
    private ImageView btn_back;
    private TextView titletext;
    private EditText mEt_password;
    private Button mBtn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securityverification);
        findViewById();
        initView();
    }

    private void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        mEt_password = (EditText) findViewById(R.id.et_password);
        mBtn_next = (Button) findViewById(R.id.btn_next);
    }

    private void initView() {
        titletext.setText("安全验证");
        btn_back.setOnClickListener(this);
        mBtn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                // Trimmed, so leading or trailing spaces are not part of the hashed password.
                String passWord = mEt_password.getText().toString().trim();
                if (Utils.isNull(passWord)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The number comes from the stored login, not from user input, so this checks
                    // the current account's password.
                    String mobileNo = UserUtils.getUser(this).getUser().getMobileNo();
                    checkPassword(mobileNo, passWord);
                }
                break;
        }
    }

    /**
     * 检查密码
     *
     * @param mobileNo
     * @param passWord
     */
    private void checkPassword(final String mobileNo, final String passWord) {
        // Only the hash is sent. Lowercasing fixes the case of the hex digits whatever case
        // getMD5Str returns.
        final String pawMd5 = ComUtil.getMD5Str(passWord).toLowerCase();
        RequestParams requestParams = new RequestParams(this, "CommonInterface");
        requestParams.put("action", "verifyPassword");
        requestParams.put("mobileNo", mobileNo);
        requestParams.put("password", pawMd5);
        OkGo.post(RequestParams.getMainplatformUrl())
                .params(requestParams.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        Utils.start_Activity(SecurityVerActivity.this, NewMobileNoActivity.class);
                        // Finishing after starting the next screen removes this one from the back
                        // stack.
                        finish();
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // The password field keeps its text, so the user can correct it and retry.
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        // An empty label makes showLoading use its default text.
                        showLoading("");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // Called after every outcome, so the dialog never stays open.
                        hideLoading();
                    }
                });

    }
}
