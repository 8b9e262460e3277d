/*
 * Lets the user pick a route to real-name verification and shows how far an earlier submission has
 * got. When the screen is opened with a data URI that carries a non-empty "params" query value,
 * onCreate queries the Zhima result with the "bizNo" value that ZhimaRequest saved earlier, and
 * does nothing else. Otherwise, when Constants.dev is set, it loads the submission status into
 * smbean, which drives both the status label and item3. item1 runs face verification through
 * CardTools, item2 opens a web page, and item4 starts the Zhima flow. Each network call shows
 * loading in onBefore and hides it in onAfter.
 */
package com.my.qukanbing.ui.realname;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solraLin.androidsm2.callback.AutheCallBack;
import com.solraLin.androidsm2.callback.AutheResultVo;
import com.solraLin.androidsm2.util.CardTools;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.realname.bean.SMBean;
import com.my.qukanbing.ui.realname.bean.ZhimaBean;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The four item methods take a View and start the routes; onClick is an empty stub, so no click
 * goes through the listener interface.
 */
public class TypeActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Hidden or shown by loadHandheldRealNameRequest once the status query returns.
     */
    TextView shenhe_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shiming_type);
        getTitleBar().setTitle("选择认证方式");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shenhe_status = (TextView) findViewById(R.id.shenhe_status);

        // A normal launch has no data URI. Only a URI whose "params" value is non-empty takes the
        // query path.
        Uri uri = getIntent().getData();
        if(uri != null) {
            String params = uri.getQueryParameter("params");
            if (!Utils.isNull(params)) {
                LOG.e("芝麻信用返回", "" + params);
                ZhimaQueryRequest(Dao.getInstance("user").getData(this, "bizNo"));
                // Returning here skips the status load, so smbean stays null in this instance and
                // item3 would only show the network tip.
                return;
            }
        }

        // The status query runs only in this mode, and item3 reads smbean only in the same mode.
        if (Constants.dev){
            loadHandheldRealNameRequest();
        }

    }

    @Override
    public void onClick(View v) {

    }

    public void item1(View view) {
        renlian();
    }

    public void item2(View view) {
        UserUtils.getCity(this);
        Intent intent =new Intent(this, WebTbsActivity.class);
        intent.putExtra("showtitle", true);
        intent.putExtra("titlename","实名认证");
        // The page address is the main platform IP plus a fixed path. This screen is not finished,
        // so going back returns here.
        intent.putExtra("url", RequestParams.getMainplatformIp()+"/shimingyindao/zhongduan.jsp");

        startActivity(intent);
    }

    public void item3(View view) {
        if (Constants.dev) {

            // smbean is still null before the status query succeeds, or when it failed or errored.
            if (smbean == null){
                Utils.showTip("网络连接失败");
                return;
            }

            // Had_submit is compared ignoring case. Any value other than yes or no does nothing,
            // as does a null material.
            if ("yes".equalsIgnoreCase(smbean.getHad_submit()) ){

                if (smbean.getRealNameMaterial() != null){

                    // Audit status 0 waits for the dialog button before moving to PhoneVerActivity
                    // and closing. Statuses 1 and 2 both open ShenheResultActivity, and any other
                    // status does nothing.
                    if (smbean.getRealNameMaterial().getAuditStatus() == 0){
                        DialogUtil.show(TypeActivity.this, 2, "提示", "审核预计需要1~7个工作日。请耐心等待。审核结果会通过APP通知推送。", "", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.start_Activity(TypeActivity.this, PhoneVerActivity.class);
                                finish();
                            }
                        }, null);
                    } else if (smbean.getRealNameMaterial().getAuditStatus() == 2){
                        Intent intent = new Intent(TypeActivity.this, ShenheResultActivity.class);
                        // Passing smbean as an extra requires SMBean to be Serializable or
                        // Parcelable.
                        intent.putExtra("data",smbean);
                        Utils.start_Activity(TypeActivity.this, intent);
                    } else if (smbean.getRealNameMaterial().getAuditStatus() == 1){
                        Intent intent = new Intent(TypeActivity.this, ShenheResultActivity.class);
                        intent.putExtra("data",smbean);
                        Utils.start_Activity(TypeActivity.this, intent);
                    }

                }

            } else if ("no".equalsIgnoreCase(smbean.getHad_submit())){

                Utils.start_Activity(TypeActivity.this, PhoneVerActivity.class);
                finish();

            }

        } else {
            // When the mode is off, this route is unavailable and only a tip is shown.
            Utils.showTipInfoEmpty();
        }
    }

    public void item4(View view) {
        if (Constants.dev) {
            ZhimaRequest();
        } else {
            Utils.showTipInfoEmpty();
        }
    }

    public void renlian() {
        // When this flag is set, the SDK is bypassed and the info screen opens as if verification
        // had passed.
        if (Constants.DFECARD_SDK_IGNORE_RESULT){
            Intent intent = new Intent(this, ShiMingInfo2Activity.class);
            startActivity(intent);
            finish();
            return;
        }

            // The patient name and card id come from the stored user's family member, so a user
            // without one fails here.
            User user = UserUtils.getUser(this);

            CardTools cardTools = new CardTools(this,"10003");
            cardTools.identityFaceAuth("10003", user.getFamilyMember().getPatientName(), user.getFamilyMember().getCardId(),
                    true, Constants.REALNAME.AppID, Constants.REALNAME.appKey, new AutheCallBack() {
                        @Override
                        public void onAutheResult(AutheResultVo autheResultVo) {
                            // The SDK reports success as the string "0". Any other code keeps the
                            // user on this screen and shows the SDK's description in a dialog
                            // whose button does nothing else.
                            if (autheResultVo.getResultCode().equals("0")) {
                                Intent intent = new Intent(TypeActivity.this, ShiMingInfo2Activity.class);
                                startActivity(intent);
                                finish();

                            } else {
                                DialogUtil.show(TypeActivity.this, 2, "认证结果", autheResultVo.getResultDescribe(), null, "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, null);
                            }
                        }
                    });
    }


    // static so the value survives until the result query in a new instance; it is also saved, so
    // the query still has it when the process was ended while the user certified in another app
    private static String bizNo="";

    /**
     * 获取芝麻信用地址
     */
    public void ZhimaRequest() {

        RequestParams params = new RequestParams(this, "Zhima");
        params.put("action", "certification");
        params.put("returnUrl", "miyee://");
        OkGo.post(RequestParams.getMainplatformUrl()).tag(this)
                .params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                LOG.e("芝麻成功", new Gson().toJson(jsonBean));
                // The response JSON is parsed into ZhimaBean, which supplies both the bizNo and
                // the page URL.
                ZhimaBean data = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<ZhimaBean>() {
                }.getType());
                bizNo = data.getBizNo();
                // The number is saved under the "bizNo" key before leaving, because onCreate's
                // query path reads that key.
                Dao.getInstance("user").save(TypeActivity.this, "bizNo", bizNo);
                FaceUtils.getInstance().doVerify(TypeActivity.this, data.getUrl());

                // This screen closes right after handing the URL to FaceUtils.
                finish();

            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                //失败
                Utils.showTip(jsonBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showTipEmpty();
            }

            // Runs after every outcome, so the loading shown in onBefore is always hidden.
            @Override
            public void onAfter(String s, Exception e) {
                hideLoading();
            }
        });


    }

    /**
     * 查询芝麻信用
     */
    public void ZhimaQueryRequest(String bizNo) {

        RequestParams params = new RequestParams(this, "Zhima");
        params.put("action", "query");
        // bizNo comes from storage in onCreate. If nothing was saved, whatever Dao returns for a
        // missing key is sent.
        params.put("bizNo", bizNo);
        OkGo.post(RequestParams.getMainplatformUrl())
                .params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                LOG.e("芝麻成功", new Gson().toJson(jsonBean));
                // On success, the info screen opens with zmface "1" and this screen closes.
                Intent intent = new Intent(TypeActivity.this, ShiMingInfo2Activity.class);
                intent.putExtra("zmface", "1");
                startActivity(intent);
                finish();

            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                //失败
                Intent intent = new Intent(TypeActivity.this, ShiMingResultActivity.class);
                // On failure, the server message goes to the result screen as zmface, and
                // concatenation turns a null message into "null". Unlike success, this screen
                // stays open.
                intent.putExtra("zmface", ""+jsonBean.getMsg());
                startActivity(intent);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A transport error only shows a generic tip and leaves the user on this screen.
                Utils.showTipEmpty();
            }

            @Override
            public void onAfter(String s, Exception e) {
                hideLoading();
            }
        });


    }

    /**
     * Filled only by loadHandheldRealNameRequest's onSuccess, and read by item3.
     */
    SMBean smbean;
    /**
     * 查询是否认证
     */
    public void loadHandheldRealNameRequest() {

        RequestParams params = new RequestParams(this, "HandheldRealName");
        params.put("action", "query");
        OkGo.post(RequestParams.getMainplatformUrl())
                .params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                LOG.e("认证状态查询成功", new Gson().toJson(jsonBean));
                // The whole response is parsed into SMBean, so item3 later sees the same audit
                // data shown in the label.
                smbean = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<SMBean>() {
                }.getType());
                if ("yes".equalsIgnoreCase(smbean.getHad_submit()) ){

                    if (smbean.getRealNameMaterial() != null){

                        // Statuses 0, 2 and 1 show "审核中", "审核不通过" and "审核通过". Any other status
                        // leaves the label as it was.
                        if (smbean.getRealNameMaterial().getAuditStatus() == 0){
                            shenhe_status.setVisibility(View.VISIBLE);
                            shenhe_status.setText("审核中");
                        } else if (smbean.getRealNameMaterial().getAuditStatus() == 2){
                            shenhe_status.setVisibility(View.VISIBLE);
                            shenhe_status.setText("审核不通过");
                        } else if (smbean.getRealNameMaterial().getAuditStatus() == 1){
                            shenhe_status.setVisibility(View.VISIBLE);
                            shenhe_status.setText("审核通过");
                        }

                    }

                } else if ("no".equalsIgnoreCase(smbean.getHad_submit())){
                    // When nothing has been submitted, the label is hidden entirely.
                    shenhe_status.setVisibility(View.GONE);
                }

            }

            // A failed query is only logged and leaves smbean unchanged, so item3 keeps treating
            // it as a network failure.
            @Override
            public void onFail(ResponseBean jsonBean) {
                //失败
                LOG.e("认证状态查询成功", new Gson().toJson(jsonBean));



            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showTipEmpty();
            }

            @Override
            public void onAfter(String s, Exception e) {
                // Hides the loading shown in onBefore, whatever the outcome of the status query.
                hideLoading();
            }
        });


    }
}
