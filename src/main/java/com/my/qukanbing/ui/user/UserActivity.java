/*
 * Collects a real name and an ID card number and submits them as a profile update for the
 * logged-in user. changeUserinfo checks both fields and derives gender and age from the ID number
 * through IDCardUtil. It posts them with the stored user's userId and bindFlag to the
 * main-platform URL. On success the response replaces the stored User, a login broadcast goes out,
 * and the confirmation screen opens as this one finishes. The activity registers with AppManager,
 * so a later killAllActivity closes it too.
 */
package com.my.qukanbing.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户认证
 */
public class UserActivity extends BasicActivity implements View.OnClickListener {
    private TextView  titletext, btn_confirm;
    private ImageView btn_back;
    private EditText cardId, name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so AppManager can close this screen with the
        // others.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_user);
        findViewById();
        initView();
        // Analytics event for reaching the ID-entry step.
        MobclickAgent.onEvent(this, "reg_input_cardid");
    }
    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        cardId = (EditText) findViewById(R.id.cardId);
        name = (EditText) findViewById(R.id.name);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
    }
    protected void initView() {
        titletext.setText("用户认证");
        btn_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回键
                finish();
                break;
            case R.id.btn_confirm://确定
                changeUserinfo();
                break;
        }
    }
    /**
     * 更改用户信息
     */
    private void changeUserinfo() {
        // An empty or whitespace-only name is rejected before the ID number is examined.
        String patientName = name.getText().toString().trim();
        if (Utils.isNull(patientName)) {
            Utils.showTipError("姓名不能为空");
        } else {
            // The ID number must pass IDCardUtil.isIDCard before gender and age are derived from
            // it.
            String mCardId = cardId.getText().toString();
            if (!IDCardUtil.isIDCard(mCardId)) {
                Utils.showTipError("请输入正确的身份证号码");
            } else {
                // Needs a user already saved by UserUtils, e.g. by registration or login; userId
                // and bindFlag are taken from it.
                final User.LoginUser loginUser = UserUtils.getUser(this).getUser();
                RequestParams rparam = new RequestParams(this, "UserDataUpadte");
                rparam.put("patientName", patientName);
                // Gender and age come from the ID number, not from separate inputs.
                rparam.put("gender", IDCardUtil.getSex(mCardId));
                rparam.put("age", IDCardUtil.getAge(mCardId));
                rparam.put("userId", loginUser.getUserId());
                rparam.put("cardId", mCardId);
                rparam.put("bindFlag",loginUser.getBindFlag());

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
                                // The response body is parsed as a full User and overwrites the
                                // stored one.
                                User obj = new Gson().fromJson(object.getResponse(),
                                        new TypeToken<User>() {
                                        }.getType());
                                UserUtils.saveUser(BaseApplication.getBaseApplication(), obj);
                                Utils.showTipSuccess(object.getMsg());
                                // The login broadcast makes the main screen refresh with the
                                // updated user.
                                BroadCastUtil.MAIN(UserActivity.this, BroadCastUtil.ACTION_MAIN_LOGIN, null);
                                Utils.start_Activity(UserActivity.this, ConfirmSuccActivity.class);
                                // Finishing after starting the confirmation screen removes this
                                // form from the back stack.
                                finish();
                            }
                            @Override
                            public void onFail(ResponseBean object) {
                                super.onFail(object);
                                // Shows the server message with the error code in parentheses.
                                Utils.showTipError(object.getMsg() + "(" + object.getErrorcode() + ")");
                            }
                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                Utils.showTipEmpty();
                            }
                            @Override
                            public void onAfter(String s, Exception e) {
                                // Runs after either outcome, hiding the indicator shown in
                                // onBefore.
                                hideLoading();
                            }
                        });

            }
        }

    }

}
