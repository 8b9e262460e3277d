/*
 * Shows a waiting screen and runs a certificate application whose path is chosen by the "flag"
 * extra. The presenter and this activity call each other back and forth: applySocialCardsuccess
 * leads to getSSN, which stores the result through setSSN. Later, startLiveDect, getVerifyCode and
 * applyCertAsyn are called, and the shield SDK answers in applyCertSynCallBack. Between calls,
 * state lives in the intent-derived fields, in ssn, and in the "libSeqCode" preference. Every path
 * ends by handing a ResultVo to CardTools.applyCallBack when one is set, then calling finish.
 */
package com.solraLin.androidsm2.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPin;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.hisign.CTID.facelivedetection.CTIDLiveDetectActivity;
import com.hisign.CTID.utilty.ToolsUtilty;
import com.solraLin.androidsm2.R;
import com.solraLin.androidsm2.base.BaseActivity;
import com.solraLin.androidsm2.interfaces.ApplyCertView;
import com.solraLin.androidsm2.presenter.ApplyCertPresenter;
import com.solraLin.androidsm2.util.CardTools;
import com.solraLin.androidsm2.util.LogUtils;
import com.solraLin.androidsm2.util.SPUtils;

public class ApplyCertActivity extends BaseActivity<ApplyCertView, ApplyCertPresenter>
        implements ApplyCertView, ApplyCertSynResultVo {

    private RelativeLayout parent;
    private Intent intent;
    private String signData;
    String businessUserID, AppID, AppKey, name, idCardNum, code, password;
    String type;
    private boolean faceVerify, isFront;
    String imgBase64;
    String verifyType;
    String filePath;
    private byte[] mSuiJiShuShuJu;
    String ssn;
    private final String TAG = "ApplyCert";
    MediaPlayer mediaPlayerfail;


    @Override
    protected int getLayoutId() {
        return R.layout.sm2_actvitiy_waitting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setText("正在申请...");
        mediaPlayerfail = MediaPlayer.create(getApplicationContext(), ToolsUtilty.getResIdByTypeAndName(
                getApplicationContext(), "raw", "ctidfail"));
        initView();
        intent = getIntent();
        // With no "flag" extra nothing is started, and the activity stays on the waiting screen.
        if (null == intent || !intent.hasExtra("flag"))
            return;
        type = intent.getStringExtra("flag");
        // "apply" and "phone_email" share one path. The only difference is that "phone_email"
        // hides the parent layout.
        if ((intent.getStringExtra("flag").equals("apply") || type.equals("phone_email"))) {
            if (type.equals("phone_email")) {
                parent.setVisibility(View.GONE);
            }
            businessUserID = intent.getStringExtra("businessUserID");
            AppID = intent.getStringExtra("AppID");
            AppKey = intent.getStringExtra("AppKey");
            name = intent.getStringExtra("name");
            idCardNum = intent.getStringExtra("idCardNum");
            signData = intent.getStringExtra("signData");
            password = intent.getStringExtra("password");
            faceVerify = intent.getBooleanExtra("faceVerify", false);
            isFront = intent.getBooleanExtra("isFront", true);
            // verifyType falls back to "1" when nothing is stored.
            verifyType = SPUtils.getValue(this, "verifyType", "1");
            presenter.applySocialCard(AppID, AppKey, name, idCardNum, signData, businessUserID);
        } else if (intent.getStringExtra("flag").equals("phone_email_apply")) {
            AppID = intent.getStringExtra("AppID");
            AppKey = intent.getStringExtra("AppKey");
            name = intent.getStringExtra("name");
            idCardNum = intent.getStringExtra("idCardNum");
            code = intent.getStringExtra("code");
            verifyType = SPUtils.getValue(this, "verifyType", "1");
            // The stored token defaults to an empty string and is passed on as is.
            String token = SPUtils.getValue(this, "token", "");
            presenter.verifyUserInfo(idCardNum, name, code, verifyType, token, AppID, AppKey);

        }
    }

    @Override
    protected ApplyCertPresenter createPresenter() {
        return new ApplyCertPresenter();
    }

    private void initView() {
        parent = (RelativeLayout) findViewById(R.id.parent);
    }

    /**
     * 开始自拍
     */
    @Override
    public void startLiveDect() {
        Intent intent = new Intent();
        intent.setClass(this, CTIDLiveDetectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putByteArray("randomNomber", mSuiJiShuShuJu);
        bundle.putString("mIsFornt", isFront ? "0" : "1");// isFront为boolean值，true调用前置摄像头，false调用后置摄像头
        bundle.putString("mIsUpDown", "1");// 0启用手机上下晃动功能，1不启用。
        intent.putExtra("mSet", bundle);
        // Request code 20 is the value onActivityResult matches on to read the detection result.
        startActivityForResult(intent, 20);
    }

    @Override
    public void getVerifyCode() {
        presenter.getVerifyCode(name, idCardNum, verifyType, AppID, AppKey);
    }

    @Override
    public void applyCertAsyn() {
        // The ssn delivered earlier through setSSN is written onto the shared CardTools.appleyUser
        // before the SDK call. setSSN must therefore have run first.
        CardTools.appleyUser.setExtend2(ssn);
        ShieldSDKWithPin.getInstance(this).applyCertAsyn(CardTools.appleyUser, ssn, CardTools.businessCode, password);
    }

    @Override
    public void applySocialCardsuccess() {
        presenter.getSSN(AppID, AppKey, name, idCardNum, businessUserID, faceVerify);
    }

    @Override
    public void certApplyCallbackSuccess() {
        // The saved sequence code is cleared after success, so a later application does not fall
        // back to it in applyCertSynCallBack.
        SPUtils.putValue(ApplyCertActivity.this, "libSeqCode", "");
        // The ssn is stored per businessUserID, which is the key CheckAuthActivity later uses with
        // SPUtils.getSSN to look it up.
        SPUtils.saveSSN(ApplyCertActivity.this, businessUserID, ssn);
        ResultVo resultVo = new ResultVo();
        resultVo.setResultCode("0");
        resultVo.setResultDesc("成功");
        if (CardTools.applyCallBack != null)
            CardTools.applyCallBack.applyCertSynCallBack(resultVo);
        finish();

    }

    @Override
    public void setSSN(String ssn) {
        this.ssn = ssn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            LogUtils.d(TAG, "requestCode==>" + requestCode);
            if (resultCode == RESULT_OK) {
                // With RESULT_OK the result bundle is read directly from data.
                Bundle bundle = data.getBundleExtra("result");
                boolean check_pass = bundle.getBoolean("check_pass");
                if (check_pass) {
                    byte[] pic_result = bundle.getByteArray("pic_thumbnail");
                    if (pic_result != null) {
                        // Base64.DEFAULT inserts line breaks into long output, and the string is
                        // sent to identityAuth with them included.
                        imgBase64 = new String(Base64.encode(pic_result, Base64.DEFAULT));
                        LogUtils.d(TAG, "imgBase64--" + imgBase64 + "/n length==>" + imgBase64.length());
                        LogUtils.d(TAG, "imgBase64--" + "length==>" + imgBase64.length());
                        presenter.identityAuth(businessUserID, AppID, name, idCardNum, "2", imgBase64, AppKey);
                    } else
                        onFailed("R2", "返回图片数据为空");

                } else {
                    // Reasons "001" to "008" map in order to codes "R3" to "R10". Any other
                    // reason, including a missing one, becomes "R1".
                    String mBadReason = bundle.getString("mBadReason");
                    Log.d("IdentifyAuthActivity", "mBadReason=" + mBadReason);
                    if ("001".equals(mBadReason)) {
                        onFailed("R3", "请确保人脸始终在屏幕中");
                    } else if ("002".equals(mBadReason)) {
                        onFailed("R4", "请确保屏幕中只有一张人脸");
                    } else if ("003".equals(mBadReason)) {
                        onFailed("R5", "检测时动作不符合要求");
                    } else if ("004".equals(mBadReason)) {
                        onFailed("R6", "图片采集不成功");
                    } else if ("005".equals(mBadReason)) {
                        onFailed("R7", "检测时周围环境光线过暗");
                    } else if ("006".equals(mBadReason)) {
                        onFailed("R8", "检测时周围环境光线过亮");
                    } else if ("007".equals(mBadReason)) {
                        onFailed("R9", "检测时受到图片攻击");
                    } else if ("008".equals(mBadReason)) {
                        onFailed("R10", "检测超时");
                    } else {
                        onFailed("R1", "人脸检测失败");
                    }
                }
            } else {
                // Any result code other than RESULT_OK, such as a cancel, becomes "R0".
                onFailed("R0", "人脸检测异常");
            }
        }

    }


    @Override
    public void applyCertSynCallBack(ResultVo resultVo) {
        LogUtils.e("applyCertSynCallBack", "ResultCode==" + resultVo.getResultCode());
        LogUtils.e("applyCertSynCallBack", "ResultDesc==" + resultVo.getResultDesc());
        String seqCode = resultVo.getResultDesc();
        // Example: code "1" with desc "证书受理流水号:A1" has its prefix stripped to give "A1", which is
        // saved and then passed to certApplyCallback.
        if ("1".equals(resultVo.getResultCode()) && !TextUtils.isEmpty(seqCode) && seqCode.contains("证书受理流水号:")) {
            seqCode = seqCode.replace("证书受理流水号:", "");
            // The number is saved before the server call, so a later SDK callback that carries no
            // number can reuse it through the else branch.
            SPUtils.putValue(ApplyCertActivity.this, "libSeqCode", seqCode);
            presenter.certApplyCallback(AppID, AppKey, idCardNum, seqCode, businessUserID);

        } else {
            // Otherwise the last saved number is retried if one exists. Only when none is stored
            // is the SDK result forwarded unchanged and the activity closed.
            String libSeqCode = SPUtils.getValue(ApplyCertActivity.this, "libSeqCode", "");
            if (!TextUtils.isEmpty(libSeqCode)) {
                presenter.certApplyCallback(AppID, AppKey, idCardNum, libSeqCode, businessUserID);
            } else {
                if (CardTools.applyCallBack != null)
                    CardTools.applyCallBack.applyCertSynCallBack(resultVo);
                finish();
            }

        }
    }

    @Override
    public void onFailed(String resultCode, String message) {
        ResultVo resultVo = new ResultVo();
        resultVo.setResultCode(resultCode);
        resultVo.setResultDesc(message);
        if (CardTools.applyCallBack != null)
            CardTools.applyCallBack.applyCertSynCallBack(resultVo);
        finish();
    }
}
