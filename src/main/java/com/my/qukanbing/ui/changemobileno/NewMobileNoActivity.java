/*
 * Third step of changing the mobile number: the user types the new number. It is checked locally
 * for being non-empty and passing Utils.isMobileNO, then posted to CommonInterface with action
 * loginName. On success SecurityVerCodeActivity opens with the number as the "mobileNo" extra. A
 * server failure shows its message and error code, and a network error shows a generic tip. The
 * loading dialog is shown in onBefore and hidden in onAfter. This screen registers with AppManager
 * and stays open under the next one.
 */
package com.my.qukanbing.ui.changemobileno;

import android.content.Intent;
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
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 输入新手机号码
 *
 */
public class NewMobileNoActivity extends BasicActivity implements OnClickListener {
    private ImageView btn_back;
    private TextView titletext;
    private EditText mEt_mobileNo;
    private Button mBtn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_newmobileno);
        findViewById();
        initView();
    }

    private void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        mEt_mobileNo = (EditText) findViewById(R.id.et_mobileNo);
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
                // Trimmed so spaces around the number do not fail the format check.
                String mobileNo = mEt_mobileNo.getText().toString().trim();
                // The empty check comes first so blank input gets "请输入手机号码" rather than the
                // invalid-number message.
                if (Utils.isNull(mobileNo)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNO(mobileNo)) {
                    Toast.makeText(this, "请输入合法手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Only a number that passed both local checks reaches the server.
                    checkMobileNo(mobileNo);
                }
                break;
        }
    }


    /**
     * 检测手机号码
     *
     * @param mobileNo
     */
    private void checkMobileNo(final String mobileNo) {
        // The interface name and action together choose the server operation; the number is sent
        // as mobileNo.
        RequestParams requestParams = new RequestParams(this, "CommonInterface");
        requestParams.put("action", "loginName");
        requestParams.put("mobileNo", mobileNo);
        OkGo.post(RequestParams.getMainplatformUrl())
                .params(requestParams.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // This screen is not finished, so going back from the code screen returns
                        // here with the number still filled in.
                        Intent intent = new Intent(NewMobileNoActivity.this, SecurityVerCodeActivity.class);
                        intent.putExtra("mobileNo", mobileNo);
                        Utils.start_Activity(NewMobileNoActivity.this, intent);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // The message and code are joined, for example message "M" with code 7
                        // shows "M(7)".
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
                        // Runs after success, failure or error, so the dialog is always closed.
                        hideLoading();
                    }
                });
    }
}
