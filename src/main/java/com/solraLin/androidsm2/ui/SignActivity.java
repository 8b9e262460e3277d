/*
 * Signs caller-supplied content in steps. The presenter first fetches a timestamp for the AppID.
 * ShieldSDKWithPin then signs the timestamp bytes with the stored SSN and the PIN. Finally, the
 * signed timestamp is sent to presenter.sign together with signContent, the device IMEI, the user
 * ID and the app credentials. Success and failure both reach the static CardTools.signCallBack as
 * the app's own SignResultVo bean, and then the activity finishes.
 */
package com.solraLin.androidsm2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPin;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.solraLin.androidsm2.R;
import com.solraLin.androidsm2.base.BaseActivity;
import com.solraLin.androidsm2.bean.SignResultVo;
import com.solraLin.androidsm2.interfaces.SignView;
import com.solraLin.androidsm2.presenter.SignPresenter;
import com.solraLin.androidsm2.util.CardTools;
import com.solraLin.androidsm2.util.SPUtils;
import com.solraLin.androidsm2.util.ToolUtils;

public class SignActivity extends BaseActivity<SignView, SignPresenter>
        implements SignView, SignatureResultVo {

    private String businessUserID;
    private String AppID;
    private String AppKey;
    private String signContent;
    private String password;
    /**
     * This is the app's bean type, not the SDK class of the same name, which signatureCallBack
     * spells out in full. It is filled only by onFailed; signSuccess reports the object the
     * presenter supplies instead.
     */
    private SignResultVo signResultVo;


    @Override
    protected int getLayoutId() {
        return R.layout.sm2_actvitiy_waitting;
    }



    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_message)).setText("正在进行数据签名...");
        Intent intent = getIntent();
        String businessUserID = intent.getStringExtra("businessUserID");
        String AppID = intent.getStringExtra("AppID");
        String AppKey = intent.getStringExtra("AppKey");
        String signContent = intent.getStringExtra("signContent");
        String password = intent.getStringExtra("password");
        this.businessUserID = businessUserID;
        this.AppID = AppID;
        this.AppKey = AppKey;
        this.signContent = signContent;
        this.password = password;
        // Must exist before any call to onFailed, because onFailed writes the code and message
        // into this object.
        this.signResultVo = new SignResultVo();
        presenter.getTimeStamp(AppID);
    }


    @Override
    protected SignPresenter createPresenter() {
        return new SignPresenter();
    }

    @Override
    public void getTimeStampSuccess(String timeStamp) {
        String businessNo = ToolUtils.getBusinessNo();
        String ssn = SPUtils.getSSN(this, businessUserID);
        // With no stored SSN, the flow stops with code "-3" before any SDK call.
        if (TextUtils.isEmpty(ssn)) {
            onFailed("-3", "初始化数据失败，请先申请证书！");
        } else {
            // The timestamp string's bytes, in the default charset, are what get signed; the SDK
            // answers in signatureCallBack.
            ShieldSDKWithPin.getInstance(this).signature(timeStamp.getBytes(), ssn, CardTools.businessCode, "10", businessNo,password);
        }
    }

    @Override
    public void signatureCallBack(com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo signResultVo) {
        if ("0".equals(signResultVo.getResultCode())) {
            String timeSignData = signResultVo.getSignData();
            if (presenter != null)
                presenter.sign(businessUserID, ToolUtils.getDeviceIMEI(this), timeSignData, signContent, AppID, AppKey);
        } else {
            // Code "-4" marks a failed timestamp signature, and the SDK's description is appended
            // to the message.
            onFailed("-4","对时间戳签名失败:"+ signResultVo.getResultDesc());
        }
    }

    @Override
    public void onFailed(String resultCode, String errMsg) {
        signResultVo.setResultCode(resultCode);
        signResultVo.setResultDesc(errMsg);
        if (CardTools.signCallBack != null) {
            CardTools.signCallBack.onSignResult(signResultVo);
        }
        this.finish();
    }

    @Override
    public void signSuccess(SignResultVo signResultVo) {
        // Overwrites the presenter-supplied object's code and description with "0" and "success"
        // before handing it to the listener.
        signResultVo.setResultCode("0");
        signResultVo.setResultDesc("success");
        if (CardTools.signCallBack != null) {
            CardTools.signCallBack.onSignResult(signResultVo);
        }
        this.finish();
    }
}
