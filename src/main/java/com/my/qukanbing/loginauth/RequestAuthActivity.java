/*
 * Lets a signed-in, real-name-verified user grant a third-party app's request, identified by the
 * appId, scope and state extras, and returns the result to the caller. initView shows one of three
 * panels depending on login and real-name state: grant, sign-in form, or a help prompt. Granting
 * posts to the verify endpoint and finishes with result code 1000 carrying the returned code,
 * while the title's right action finishes with 1001. Signing in from this screen caches the user
 * and then either grants at once or relaunches this screen with the same extras, forwarding its
 * result. Afterwards it either registers the chat account or calls LoginIM.
 */
package com.my.qukanbing.loginauth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;
import okhttp3.Response;

public class RequestAuthActivity extends BasicActivity implements View.OnClickListener {

    private TextView mTv_title;
    private LinearLayout mNormal;
    private ImageView mIv_user_image;
    private TextView mTv_account_name1;
    private TextView mTv_request_name;
    private TextView mTv_account_name2;
    private LinearLayout mLl_auth;
    private TextView mTv_business;
    private LinearLayout mUnlogin;
    private ImageView mIv_default_image;
    private EditText mEt_login_account;
    private EditText mEt_login_pwd;
    private Button mBtn_login_and_auth;
    private LinearLayout mUnrealname;
    private Button mBtn_how_to;
    private Button mBtn_close;
    private TextView mTv_right;
    /**
     * appid, scope and state are copied once from the launching intent in getData and sent
     * unchanged with every verification request.
     */
    private String appid;
    private String scope;
    private String state;
    private String user_res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before initView because initView and the click handlers dereference
        // these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_auth);
        findViewById();
        getData();
        initView();
    }

    private void getData() {
        appid = getIntent().getStringExtra("appId");
        scope = getIntent().getStringExtra("scope");
        state = getIntent().getStringExtra("state");
    }

    public void findViewById() {
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mTv_right = (TextView) findViewById(R.id.tv_right);
        mNormal = (LinearLayout) findViewById(R.id.normal);
        mIv_user_image = (ImageView) findViewById(R.id.iv_user_image);
        mTv_account_name1 = (TextView) findViewById(R.id.tv_account_name1);
        mTv_request_name = (TextView) findViewById(R.id.tv_request_name);
        mTv_account_name2 = (TextView) findViewById(R.id.tv_account_name2);
        mLl_auth = (LinearLayout) findViewById(R.id.ll_auth);
        mTv_business = (TextView) findViewById(R.id.tv_business);
        mUnlogin = (LinearLayout) findViewById(R.id.unlogin);
        mIv_default_image = (ImageView) findViewById(R.id.iv_default_image);
        mEt_login_account = (EditText) findViewById(R.id.et_login_account);
        mEt_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        mBtn_login_and_auth = (Button) findViewById(R.id.btn_login_and_auth);
        mUnrealname = (LinearLayout) findViewById(R.id.unrealname);
        mBtn_how_to = (Button) findViewById(R.id.btn_how_to);
        mBtn_close = (Button) findViewById(R.id.btn_close);
    }

    public void initView() {
        mTv_right.setOnClickListener(this);
        mLl_auth.setOnClickListener(this);
        mBtn_login_and_auth.setOnClickListener(this);
        mBtn_how_to.setOnClickListener(this);
        mBtn_close.setOnClickListener(this);

        // Exactly one of the three panels is made visible: grant when logged in and real-name
        // verified, help prompt when logged in but not verified, sign-in form when not logged in.
        if (UserUtils.isLogined(this)) {
            if (UserUtils.isRealname(this)) {
                mNormal.setVisibility(View.VISIBLE);
                setPhoto();
                // The same patient name fills both account labels on the grant panel.
                String username = UserUtils.getUser(this).getFamilyMember().getPatientName();
                mTv_account_name1.setText(username);
                mTv_account_name2.setText(username);
            } else {
                mUnrealname.setVisibility(View.VISIBLE);
            }
        } else {
            mUnlogin.setVisibility(View.VISIBLE);
        }
    }

    private void setPhoto() {
        String photo = UserUtils.getUser(this).getUser().getPhoto();
        // With no stored photo, the sex derived from the family member's card id picks the default
        // avatar: "0" gives womandefault and any other value gives mandefault. Otherwise the
        // stored relative path is appended to the main platform address and loaded.
        if (Utils.isNull(photo)) {
            if ("0".equals(IDCardUtil.getSex(UserUtils.getUser(this).getFamilyMember().getCardId())))
                mIv_user_image.setImageResource(R.drawable.womandefault);
            else
                mIv_user_image.setImageResource(R.drawable.mandefault);
        } else {
            ImageLoader.getInstance().displayImage(RequestParams.getMainplatformIp() + photo, mIv_user_image, BaseApplication.options3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                // Result code 1001 with an empty intent lets the caller tell this apart from a
                // grant (1000).
                setResult(1001, intent);
                finish();
                break;
            case R.id.ll_auth:
                // Grants on behalf of the cached user's id.
                String userId = UserUtils.getUser(this).getUser().getUserId();
                verification(userId);
                break;
            case R.id.btn_login_and_auth:
                // Both inputs are trimmed, so surrounding spaces count neither toward the phone
                // check nor toward the password length.
                String account = mEt_login_account.getText().toString().trim();
                String pwd = mEt_login_pwd.getText().toString().trim();
                login(account, pwd);
                break;
            case R.id.btn_how_to:
                Intent intent1 = new Intent(RequestAuthActivity.this, WebTbsActivity.class);
                intent1.putExtra("showtitle", false);
                intent1.putExtra("titlename", "常见问题");
                intent1.putExtra("url", "http://www.portal.example/more/question/1.html");
                Utils.start_Activity(RequestAuthActivity.this, intent1);
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    private void verification(String userId) {
        // Posts the request extras plus the cached user id to the endpoint from the
        // third_verify_url string resource. On success it parses the reply, hands its code back
        // with result code 1000 and finishes. On error it only shows a toast and leaves the screen
        // open, so the user can tap again.
        OkGo.post(getString(R.string.third_verify_url))
                .params("appid", appid)
                .params("scope", scope)
                .params("state", state)
                .params("user_res", "01")
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        Log.e("111111111", json);
                        ThirdVerifyBean thirdVerifyBean = new Gson().fromJson(json, new TypeToken<ThirdVerifyBean>() {
                        }.getType());
                        Intent intent = new Intent();
                        intent.putExtra("code", thirdVerifyBean.getCode());
                        setResult(1000, intent);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(RequestAuthActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 密码登录
     */
    private void login(final String account, String pwd) {
        // Checks run in this order and stop at the first failure: empty phone, invalid phone, then
        // password length.
        if (Utils.isNull(account)) {
            Utils.showTip("手机号不能为空");
            return;
        }
        if (!Utils.isMobileNO(account)) {
            Utils.showTip("请填写有效的11位手机号码");
            return;
        }
        // The length must be 6 to 20 inclusive: a 5-character password such as "abc12" is
        // rejected, and so is a 21-character one.
        if (6 > pwd.length() || 20 < pwd.length()) {
            Utils.showTipError("密码长度应为6~20个字符");
            return;
        }
        // The lowercased digest is both sent as the password and later stored on the cached user,
        // so the plain text never leaves this method.
        final String pawMd5 = ComUtil.getMD5Str(pwd).toLowerCase();
        RequestParams params = new RequestParams(this, "Login");
        params.put("mobileNo", account);
        params.put("password", pawMd5);
        {
            // tag(this) groups the request under this activity. RequestCallback(false) drives the
            // onSuccess and onFail split used below.
            OkGo.post(RequestParams.getMainplatformUrl()).tag(this)
                    .params(params.getParams()).execute(new RequestCallback(false) {
                @Override
                public void onBefore(BaseRequest request) {
                    // The loading dialog stays up until fail, error or the relaunch path hides it.
                    // On the grant path it stays until verification finishes the activity.
                    showLoading("");
                }

                @Override
                public void onAfter(String s, Exception e) {

                }

                @Override
                public void onSuccess(ResponseBean jsonBean) {
                    //登录成功
                    User user = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<User>() {
                    }.getType());
                    // The user is saved before the real-name check below, so the check runs after
                    // the freshly signed-in user has been stored.
                    user.getUser().setPassword(pawMd5);//密码缓存
                    BaseApplication baseApplication = BaseApplication.getBaseApplication();
                    UserUtils.saveUser(baseApplication, user);//缓存到本地
                    UserUtils.delBingTips(BaseApplication.getBaseApplication());
                    // A verified user is granted immediately with the id from the response,
                    // without another tap.
                    if (UserUtils.isRealname(RequestAuthActivity.this)) {
                        //调自己的授权页面
                        verification(user.getUser().getUserId());
                    } else {
                        // Relaunches this activity with the original extras so initView
                        // re-evaluates the panels for the new user. FLAG_ACTIVITY_FORWARD_RESULT
                        // makes the new instance's setResult reach the original caller, which is
                        // why this one can finish at once.
                        Intent intent = new Intent(RequestAuthActivity.this, RequestAuthActivity.class);
                        intent.putExtras(getIntent());
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        hideLoading();
                        startActivity(intent);
                        finish();
                    }
                    // Runs after either branch above: an empty chat id triggers
                    // RegisterEaseRequest with the same phone and digest, otherwise LoginIM is
                    // called directly.
                    if (Utils.isNull(user.getUser().getEasemobuuid())) {
                        RegisterEaseRequest(account, pawMd5);
                    } else {
                        LoginIM();
                    }

                }

                @Override
                public void onFail(ResponseBean jsonBean) {
                    // Failure tip is the server message followed by its error code in parentheses,
                    // e.g. a message with errorcode 1002 ends in "(1002)".
                    Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    hideLoading();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    hideLoading();
                }

            });
        }
    }

    /**
     * 注册环信
     */
    private void RegisterEaseRequest(final String mobileNo, String password) {
        // Sends the "RegisterEase" method to the main platform with the phone number and the
        // already-derived password digest.
        RequestParams params = new RequestParams(RequestAuthActivity.this, "RegisterEase");
        params.put("mobileNo", mobileNo);
        params.put("password", password);
        {
            OkGo.post(RequestParams.getMainplatformUrl()).tag(this)
                    .params(params.getParams()).execute(new RequestCallback(false) {
                @Override
                public void onBefore(BaseRequest request) {
                    showLoading("");
                }

                @Override
                public void onAfter(String s, Exception e) {

                }

                @Override
                public void onSuccess(ResponseBean jsonBean) {
                    // LoginIM runs only after a successful registration. Fail and error only hide
                    // the loading dialog.
                    LoginIM();//登录环信
                }

                @Override
                public void onFail(ResponseBean jsonBean) {
                    Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    hideLoading();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    hideLoading();
                }

            });
        }

    }

    /**
     * Reads the cached user's id and returns early when it is empty; otherwise it derives the
     * lowercased digest of that id.
     */
    public void LoginIM() {
        User user = UserUtils.getUser(BaseApplication.getBaseApplication());
        String mobileNo = user.getUser().getUserId();
        if (Utils.isNull(mobileNo)) {
            return;
        }
        String md5pwd;
        md5pwd = ComUtil.getMD5Str(mobileNo).toLowerCase();

    }

}
