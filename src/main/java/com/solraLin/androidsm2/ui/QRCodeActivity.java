/*
 * Produces QR code data in three asynchronous steps. init asks the presenter for a random number.
 * onGetRandomNumSuccess signs that number through ShieldSDKWithPin, using the SSN stored for the
 * business user. signatureCallBack then sends the random number and its signature to the presenter
 * to fetch the QR code fields. Intent extras are copied into fields in init because these later
 * callbacks read them. Each outcome that reaches onGetCodeDataSuccess or onFailed builds a
 * CodeResultVo, hands it to the static CardTools.identityCodeResultVo listener if one is set, and
 * finishes the activity.
 */
package com.solraLin.androidsm2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPin;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.solraLin.androidsm2.R;
import com.solraLin.androidsm2.base.BaseActivity;
import com.solraLin.androidsm2.bean.CodeResultVo;
import com.solraLin.androidsm2.interfaces.QRCodeView;
import com.solraLin.androidsm2.presenter.QRCodePresenter;
import com.solraLin.androidsm2.util.CardTools;
import com.solraLin.androidsm2.util.SPUtils;
import com.solraLin.androidsm2.util.ToolUtils;

/**
 * 二维码生成
 */
public class QRCodeActivity extends BaseActivity<QRCodeView, QRCodePresenter>
        implements QRCodeView, SignatureResultVo {


    private String businessUserID;
    private String AppID;
    private String AppKey;
    /**
     * Set in onGetRandomNumSuccess before signing, because signatureCallBack must send this same
     * random value along with its signature.
     */
    private String randomNum;
    private String name;
    private String idCardNum;
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.sm2_actvitiy_waitting;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_message)).setText("正在生成二维码数据...");
        Intent intent = getIntent();
        String businessUserID = intent.getStringExtra("businessUserID");
        String AppID = intent.getStringExtra("AppID");
        String AppKey = intent.getStringExtra("AppKey");
        String name = intent.getStringExtra("name");
        String idCardNum = intent.getStringExtra("idCardNum");
        String password = intent.getStringExtra("password");

        this.businessUserID = businessUserID;
        this.AppID = AppID;
        this.AppKey = AppKey;
        this.name = name;
        this.idCardNum = idCardNum;
        this.password = password;

        // Starts the chain; the presenter answers through onGetRandomNumSuccess or onFailed on
        // this view.
        presenter.getRandom(idCardNum, AppID, AppKey);
    }



    @Override
    protected QRCodePresenter createPresenter() {
        return new QRCodePresenter();
    }

    @Override
    public void onGetRandomNumSuccess(String randomNum) {
        String ssn = SPUtils.getSSN(this, businessUserID);
        this.randomNum = randomNum;
        // A null or empty SSN means nothing is stored under businessUserID, so the flow ends with
        // code "-3" and the SDK is never called.
        if (TextUtils.isEmpty(ssn)) {
            onFailed("-3", "获取ssn失败,请先申请证书");
        } else {
            String businessNo = ToolUtils.getBusinessNo();
            // Signs the random string's bytes in the platform default charset, together with a
            // fresh business number and the PIN from the intent. The result comes back
            // asynchronously in signatureCallBack, since this activity implements
            // SignatureResultVo.
            ShieldSDKWithPin.getInstance(this).signature(randomNum.getBytes(), ssn, CardTools.businessCode,
                    "10", businessNo,password);
        }


    }

    @Override
    public void onGetCodeDataSuccess(String qrcode, String qrcodeSign, String signCert) {
        //结果数据回调
        CodeResultVo codeResultVo = new CodeResultVo();
        codeResultVo.setResultDesc("成功");
        codeResultVo.setResultCode("0");
        codeResultVo.setQrcode(qrcode);
        codeResultVo.setQrcodeSign(qrcodeSign);
        codeResultVo.setSignCert(signCert);
        // The listener is a static field set outside this class; if it is null the result is
        // dropped, but the activity still finishes.
        if (CardTools.identityCodeResultVo != null) {
            CardTools.identityCodeResultVo.IdentityCodeResult(codeResultVo);
        }
        this.finish();

    }

    @Override
    public void onFailed(String resultCode, String errMsg) {
        CodeResultVo codeResultVo = new CodeResultVo();
        codeResultVo.setResultDesc(errMsg);
        codeResultVo.setResultCode(resultCode);
        if (CardTools.identityCodeResultVo != null) {
            CardTools.identityCodeResultVo.IdentityCodeResult(codeResultVo);
        }
        this.finish();

    }

    @Override
    public void signatureCallBack(SignResultVo signResultVo) {
        Log.w("signatureCallBack：", "结果码=" + signResultVo.getResultCode());
        Log.w("signatureCallBack：", "结果描述=" + signResultVo.getResultDesc());
        Log.w("signatureCallBack：", "签名值=" + signResultVo.getSignData());
        Log.w("signatureCallBack：", "签名证书=" + signResultVo.getSignCert());
        Log.w("signatureCallBack：", "业务请求流水号=" + signResultVo.getBusinessNo());
        Log.w("signatureCallBack：", "手机盾平台签名流水号=" + signResultVo.getSignNo());
        // Only result code "0" counts as success; any other code is reported as "-4", with the
        // SDK's description appended to the message.
        if ("0".equals(signResultVo.getResultCode())) {
            String signData = signResultVo.getSignData();
            presenter.getQRCode(randomNum, signData, idCardNum, businessUserID, AppID, AppKey);
        } else {
            onFailed("-4", "签名失败:" + signResultVo.getResultDesc());
        }
    }
}
