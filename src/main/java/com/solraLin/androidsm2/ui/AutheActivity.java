/*
 * Starts face liveness detection as soon as the activity opens, and sends the captured picture to
 * the presenter for identity authentication. The outcome is reported to CardTools.lossCardCallBack
 * before the activity finishes. Detection problems are turned into "R" codes locally. A successful
 * run ends in lossCardSuccess with code "0", and every other path goes through onFailed. One
 * ResultVo instance, autheResultVo, carries the result on both paths.
 */
package com.solraLin.androidsm2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.hisign.CTID.facelivedetection.CTIDLiveDetectActivity;
import com.solraLin.androidsm2.R;
import com.solraLin.androidsm2.base.BaseActivity;
import com.solraLin.androidsm2.interfaces.AutheView;
import com.solraLin.androidsm2.presenter.AuthePresenter;
import com.solraLin.androidsm2.util.CardTools;
import com.solraLin.androidsm2.util.LogUtils;

public class AutheActivity extends BaseActivity<AutheView,AuthePresenter> implements AutheView{
    private final String TAG = AutheActivity.class.getSimpleName();
    ProgressBar progressBar;
    private TextView tvMessage;
    private String businessUserID;
    String name,idCardNum;
    String AppID, AppKey;
    ResultVo autheResultVo;
    private byte[] mSuiJiShuShuJu;
    private final int TIME_STAMP = 1;
    private final int AUTH = 2;
    @Override
    protected int getLayoutId() {
        return R.layout.sm2_actvitiy_waitting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        autheResultVo = new ResultVo();
        Intent intent = getIntent();
        // Detection starts only when an intent is present. Without one the waiting screen stays up
        // and nothing is reported.
        if(intent!=null){
            businessUserID = intent.getStringExtra("businessUserID");
            AppID = intent.getStringExtra("AppID");
            AppKey = intent.getStringExtra("AppKey");
            name = intent.getStringExtra("name");
            idCardNum = intent.getStringExtra("idCardNum");
            startLiveDect();
        }
    }

    @Override
    protected AuthePresenter createPresenter() {
        return new AuthePresenter();
    }

    public void startLiveDect() {
        Intent intent = new Intent();
        intent.setClass(this, CTIDLiveDetectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putByteArray("randomNomber", mSuiJiShuShuJu);
        // Unlike ApplyCertActivity, the front camera is always requested here, with no choice
        // taken from the intent.
        bundle.putString("mIsFornt", "0");// 使用前置摄像头
        bundle.putString("mIsUpDown", "1");// 0启用手机上下晃动功能，1不启用。
        intent.putExtra("mSet", bundle);
        // Request code 20 is the value onActivityResult checks for.
        startActivityForResult(intent, 20);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            LogUtils.d(TAG, "requestCode==>" + requestCode);
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra("result");
                boolean check_pass = bundle.getBoolean("check_pass");
                if(check_pass) {
                    byte[] pic_result = bundle.getByteArray("pic_thumbnail");
                    if(pic_result != null) {
                        String  imgBase64 = new String(Base64.encode(pic_result, Base64.DEFAULT));
                        // The base64 picture, with its line breaks from Base64.DEFAULT, is sent
                        // together with the identity fields read in init.
                        presenter.identityAuth(businessUserID,name,idCardNum,"2",imgBase64,AppID,AppKey);
                    }else
                        onFailed("R2","返回图片数据为空");

                } else {
                    // Reasons "001" to "008" map in order to "R3" to "R10". Any other reason,
                    // including a missing one, falls through to "R1".
                    String mBadReason = bundle.getString("mBadReason");
                    Log.d("IdentifyAuthActivity", "mBadReason=" + mBadReason);
                    if("001".equals(mBadReason)) {
                        onFailed("R3","请确保人脸始终在屏幕中");
                    }else if("002".equals(mBadReason)) {
                        onFailed("R4","请确保屏幕中只有一张人脸");
                    }else if("003".equals(mBadReason)) {
                        onFailed("R5","检测时动作不符合要求");
                    }else if("004".equals(mBadReason)) {
                        onFailed("R6","图片采集不成功");
                    }else if("005".equals(mBadReason)) {
                        onFailed("R7","检测时周围环境光线过暗");
                    }else if("006".equals(mBadReason)) {
                        onFailed("R8","检测时周围环境光线过亮");
                    }else if("007".equals(mBadReason)) {
                        onFailed("R9","检测时受到图片攻击");
                    }else if("008".equals(mBadReason)) {
                        onFailed("R10","检测超时");
                    }else {
                        onFailed("R1","人脸检测失败");
                    }
                }
            } else {
                // Any result code other than RESULT_OK becomes "R0".
                onFailed("R0","人脸检测异常");
            }
        }
    }

    @Override
    public void lossCardSuccess() {
        // The status text is updated just before the activity finishes, so it shows only briefly.
        setLoadingMessage("挂失成功");
        autheResultVo.setResultCode("0");
        autheResultVo.setResultDesc("成功");
        if(CardTools.lossCardCallBack!=null)
            CardTools.lossCardCallBack.onLossCardResult(autheResultVo);
        finish();

    }

    @Override
    public void setLoadingMessage(String message) {
        // Lets the presenter replace the waiting text during processing.
        tvMessage.setText(message);
    }

    @Override
    public void onFailed(String resultCode, String message) {
        autheResultVo.setResultCode(resultCode);
        autheResultVo.setResultDesc(message);
        if(CardTools.lossCardCallBack!=null)
            CardTools.lossCardCallBack.onLossCardResult(autheResultVo);
        finish();

    }
}
