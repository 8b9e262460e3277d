/*
 * Asks for a social security card number and sends it to the main platform through CommonInterface
 * with action visitcardNum_exist. On success it keeps the number in TmpUtil, opens
 * PhoneVerActivity and finishes. On failure or a network error it shows a tip and stays on this
 * page. The callback overrides don't call super, so only the behaviour written here runs for each
 * stage.
 */
package com.my.qukanbing.ui.realname;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.realname.uril.TmpUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.ClearEditTextView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 安全验证页面
 */
public class SafeVerActivity extends BasicActivity implements View.OnClickListener {
    ClearEditTextView input_text;
    TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming_safever);
        getTitleBar().setTitle("安全验证");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        User user = UserUtils.getUser(this);

        // Shows the current family member's name; "" + makes the text a String even when the name
        // is null.
        tv_name.setText("" + user.getFamilyMember().getPatientName());
        input_text = (ClearEditTextView) findViewById(R.id.input_text);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Has the (View) signature that a layout android:onClick attribute requires, and only forwards
     * to the request.
     */
    public void next(View v) {
        visitcardNum_existRequest();
    }

    public void visitcardNum_existRequest() {
        // Final so the callback can save the exact trimmed value that was sent.
        final String text = input_text.getText().toString().trim();
        // Blank input stops here with a tip, and no request is made.
        if (Utils.isNull(text)) {
            Utils.showTip("社会保障卡号不能为空");
            return;
        }
        RequestParams params = new RequestParams(this, "CommonInterface");
        params.put("action", "visitcardNum_exist");
        params.put("visitcardNum", text);

        OkGo.post(RequestParams.getMainplatformUrl())
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // Saved in the TmpUtil singleton before this activity finishes, so the
                        // value outlives this screen.
                        TmpUtil.getInstance().setVisitcardNum(text);
                        Utils.start_Activity(SafeVerActivity.this, PhoneVerActivity.class);
                        finish();
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        Utils.showTip(jsonBean);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A transport failure shows a generic tip instead of server text, because
                        // there may be no ResponseBean.
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // Hides the loading view from onBefore on every outcome.
                        hideLoading();
                    }

                });

    }
}
