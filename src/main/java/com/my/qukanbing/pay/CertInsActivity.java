/*
 * Screen that installs the payment certificate. Tapping the install button posts a Binding request
 * to the main platform with action bind, the user's mobile number and the current city id. On
 * success it shows a tip, sets RESULT_OK and closes, so the caller learns of the install through
 * onActivityResult. On failure it stays open and shows the platform message with its error code.
 */
package com.my.qukanbing.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

/**
 * 安装安全支付证书：向平台绑定（Binding action=bind），成功后返回 RESULT_OK
 */
public class CertInsActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certins);
        setTitleText("安装支付证书");
        setTitleBackListener(null);
        Button install = (Button) findViewById(R.id.certins_install);
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installRequest();
            }
        });
    }

    private void installRequest() {
        // A logged-in user and a chosen city are required here, because both results are
        // dereferenced directly.
        User user = UserUtils.getUser(this);
        RequestParams mRequestParams = new RequestParams(this, "Binding");
        mRequestParams.put("mobileNo", user.getUser().getMobileNo());
        mRequestParams.put("action", "bind");
        mRequestParams.put("cityCode", UserUtils.getCity(this).getCityId());
        // The request is tagged with this activity, which lets OkGo cancel it by that tag.
        OkGo.<String>post(RequestParams.getMainplatformUrl())
                .tag(this)
                .params(mRequestParams.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        Utils.showTipSuccess("支付证书安装成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // The tip is the message followed by the code in parentheses, e.g. msg
                        // "bind failed" with errorcode "3" shows "bind failed(3)".
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }
                });
    }
}
