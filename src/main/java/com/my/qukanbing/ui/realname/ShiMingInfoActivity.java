/*
 * Shows the signed-in user's stored name and ID number and moves them on through real-name
 * verification. onCreate closes the screen unless both UserUtils checks pass. Otherwise it reads
 * patientName, cardId and mobileNo from the "user" Dao store and binds the views. When the
 * activity is opened through a URI with a non-empty "params" value, it sends a Zhima "query"
 * request for the bizNo saved earlier. ZhimaRequest sends the "certification" request that saves
 * that bizNo and opens the returned URL, so the query only works after it. renlian runs a face
 * check through CardTools instead.
 */
package com.my.qukanbing.ui.realname;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solraLin.androidsm2.callback.AutheCallBack;
import com.solraLin.androidsm2.callback.AutheResultVo;
import com.solraLin.androidsm2.util.CardTools;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.realname.bean.ZhimaBean;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

public class ShiMingInfoActivity extends BasicActivity implements View.OnClickListener {

    private ImageView btn_back;
    private TextView titletext;
    private TextView name;
    private TextView sfzheng;
    private Button next;
    private CardTools tools;
    private String patientName;
    private String cardId;
    private String mobileNo;
    /**
     * Static, so the value outlives the instance that set it, which finishes right after saving
     * it; the query path reads bizNo from the Dao store rather than from this field.
     */
    private static String bizNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming_info);
        AppManager.getInstance().addActivity(this);
        // Both checks must return true for setup to run; a false from either closes the screen
        // before any stored data or views are touched.
        if (!UserUtils.needLogined(this)) {
            finish();
        } else if (!UserUtils.needQuasiRealname(this)) {
            finish();
        } else {
            patientName = Dao.getInstance("user").getData(this, "patientName");
            cardId = Dao.getInstance("user").getData(this, "cardId");
            mobileNo = Dao.getInstance("user").getData(this, "mobileNo");
            findViewById();
            initView();
            MobclickAgent.onEvent(this, "faceauth_userinfo");
            Uri dataUri = getIntent().getData();
            if (dataUri != null) {
                String params = dataUri.getQueryParameter("params"); // dataUri.getQueryParameter("params")可以获取miyee://中的相关参数，从而用来做相应的处理
                if (!Utils.isNull(params)) {
                    LOG.e("芝麻信用返回", "" + params);
                    // Uses the bizNo persisted by ZhimaRequest, since the instance that started
                    // certification finished itself after opening the verification URL.
                    ZhimaQueryRequest(Dao.getInstance("user").getData(this, "bizNo"));
                }
            }
        }
    }

    /**
     * 芝麻信用查询请求  获取 action   bizNo
     */
    public void ZhimaQueryRequest(String bizNo) {
        RequestParams params = new RequestParams(ShiMingInfoActivity.this, "Zhima");
        params.put("action", "query");
        params.put("bizNo", bizNo);
        PostRequest request = OkGo.<ResponseBean>post(RequestParams.getMainplatformUrl());
        request.params(params.getParams());
        request.execute(new RequestCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                showLoading("");
            }

            @Override
            public void onAfter(String s, Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                LOG.e("芝麻成功", new Gson().toJson(jsonBean));
                Intent intent = new Intent(ShiMingInfoActivity.this, ShiMingInfo2Activity.class);
                intent.putExtra("zmface", "1");
                startActivity(intent);
                finish();

            }

            @Override
            public void onFail(ResponseBean jsonBean) {
             Intent intent = new Intent(ShiMingInfoActivity.this, ShiMingResultActivity.class);
                intent.putExtra("zmface", jsonBean.getMsg()+"");
                startActivity(intent);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
              Utils.showTipEmpty();
            }
        });
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        name = (TextView) findViewById(R.id.name);
        sfzheng = (TextView) findViewById(R.id.sfzheng);
        next = (Button) findViewById(R.id.next);
    }

    protected void initView() {
        // Kept in a field, but renlian creates its own local CardTools with the same code rather
        // than using this one.
        tools = new CardTools(this, "10003");
        titletext.setText("实名认证");
        btn_back.setOnClickListener(this);
        next.setOnClickListener(this);
        // Appending "" turns a missing stored value into the visible text "null" instead of
        // throwing.
        name.setText(patientName + "");
        sfzheng.setText(cardId + "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            // The next button always goes to TypeActivity and closes this screen; neither
            // ZhimaRequest nor renlian is called from here.
            case R.id.next:/*跳转到下一步实名信息 type*/
                Utils.start_Activity(this, TypeActivity.class);
                finish();
                break;
        }
    }

    /**
     * 芝麻信用请求
     */
    public void ZhimaRequest() {
        RequestParams params = new RequestParams(ShiMingInfoActivity.this, "Zhima");
        params.put("action", "certification");
        params.put("returnUrl", "miyee://");
        // Tagged with this activity, unlike the query request, so OkGo can find and cancel it by
        // that tag.
        PostRequest request = OkGo.post(RequestParams.getMainplatformUrl()).tag(this);
        request.params(params.getParams());

        request.execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("");
            }

            @Override
            public void onAfter(String s, Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                LOG.e("芝麻成功", new Gson().toJson(jsonBean));
                // The payload in getResponse is parsed into ZhimaBean, which supplies both the
                // bizNo to keep and the URL to open.
                ZhimaBean result = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<ZhimaBean>() {
                }.getType());
                bizNo = result.getBizNo();
                // Must be saved before finish so the later query in onCreate, run by a new
                // instance, can read it back.
                Dao.getInstance("user").save(ShiMingInfoActivity.this, "bizNo", bizNo);
                FaceUtils.getInstance().doVerify(ShiMingInfoActivity.this, result.getUrl());
                finish();
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                Utils.showTip(jsonBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showTipEmpty();
            }
        });
    }

    /**
     * 人脸实名认证
     */
    public void renlian() {
        User user = UserUtils.getUser(this);
        CardTools tools = new CardTools(this, "10003");
        // Name and ID number come from the User's family member, not from the patientName and
        // cardId fields read in onCreate.
        tools.identityFaceAuth("10003", user.getFamilyMember().getPatientName(),user.getFamilyMember().getCardId(), true, Constants.REALNAME.AppID, Constants.REALNAME.appKey, new AutheCallBack() {

            @Override
            public void onAutheResult(AutheResultVo autheResultVo) {
                // A result code of "0" counts as passed and leads on to ShiMingInfo2Activity with
                // no "zmface" extra; any other code shows the result description in a dialog.
                if (autheResultVo.getResultCode().equals("0")) {
                    //认证通过，进入社保卡号输入
                    Intent intent = new Intent(ShiMingInfoActivity.this, ShiMingInfo2Activity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // 认证未通过
                    DialogUtil.show(ShiMingInfoActivity.this, 2, "认证结果", autheResultVo.getResultDescribe(), null, "确定", new View.OnClickListener() {

                        // The button handler is empty, so after a failed check the user stays on
                        // this screen.
                        @Override
                        public void onClick(View v) {
                        }

                    }, null);
                }
            }
        });
    }
}
