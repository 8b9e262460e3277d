/*
 * Entry point for the host app. Each method stores the caller's callback in a static field
 * (applyCard also stores the user), packs the other arguments as Intent extras, and starts the
 * screen that does the work. The screens read the extras by the same names and report through the
 * static callback, so the callback outlives this object. Because the fields are static, a second
 * call of the same kind replaces the stored callback before the first screen reports.
 */
package com.solraLin.androidsm2.util;

import android.app.Activity;
import android.content.Intent;

import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.solraLin.androidsm2.callback.AutheCallBack;
import com.solraLin.androidsm2.callback.IdentityCodeResultVo;
import com.solraLin.androidsm2.callback.LossCardCallBack;
import com.solraLin.androidsm2.callback.QueryCertResultVo;
import com.solraLin.androidsm2.callback.RevokeCertResultVo;
import com.solraLin.androidsm2.callback.SignCallBack;
import com.solraLin.androidsm2.ui.ApplyCertActivity;
import com.solraLin.androidsm2.ui.AutheActivity;
import com.solraLin.androidsm2.ui.IdentityAutheActivity;
import com.solraLin.androidsm2.ui.QRCodeActivity;

/**
 * SDK 对外操作类: each method opens the screen that does the work; the screen reports through the
 * callback kept here.
 */
public class CardTools {
    /**
     * Set by every constructor call, so the most recently created CardTools decides the value for
     * all readers.
     */
    public static String businessCode;
    public static User appleyUser;
    public static ApplyCertSynResultVo applyCallBack;
    public static IdentityCodeResultVo identityCodeResultVo;
    public static SignCallBack signCallBack;
    public static QueryCertResultVo queryCertResultVo;
    public static RevokeCertResultVo revokeCertResultVo;
    public static LossCardCallBack lossCardCallBack;
    public static AutheCallBack autheCallBack;
    /**
     * Activity used only to start the screens.
     */
    private Activity context;

    public CardTools(Activity context, String businessCode) {
        this.context = context;
        CardTools.businessCode = businessCode;
    }

    /**
     * 申请电子社保卡及证书
     */
    public void applyCard(User user, String signData, String businessUserID, String AppID, String AppKey,
                          String password, boolean faceVerify, boolean isFront, ApplyCertSynResultVo callBack) {
        // user must not be null, because its name and card number are read into extras below.
        appleyUser = user;
        applyCallBack = callBack;
        Intent intent = new Intent(context, ApplyCertActivity.class);
        intent.putExtra("flag", "apply");
        intent.putExtra("businessUserID", businessUserID);
        intent.putExtra("AppID", AppID);
        intent.putExtra("AppKey", AppKey);
        intent.putExtra("name", user.getUserName());
        intent.putExtra("idCardNum", user.getCardNum());
        intent.putExtra("signData", signData);
        intent.putExtra("password", password);
        intent.putExtra("faceVerify", faceVerify);
        intent.putExtra("isFront", isFront);
        // Starting from an Activity keeps the new screen in the caller's task, so no new-task flag
        // is needed.
        context.startActivity(intent);
    }

    /**
     * 生成身份二维码
     */
    public void creatIdentityCode(String businessUserID, String password, String idCardNum, String AppID,
                                  String AppKey, IdentityCodeResultVo callBack) {
        identityCodeResultVo = callBack;
        // password and idCardNum travel as plain Intent extras to QRCodeActivity.
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra("businessUserID", businessUserID);
        intent.putExtra("AppID", AppID);
        intent.putExtra("AppKey", AppKey);
        intent.putExtra("idCardNum", idCardNum);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    /**
     * 人脸身份认证
     */
    public void identityFaceAuth(String businessUserID, String name, String idCardNum, boolean isFront,
                                 String AppID, String AppKey, AutheCallBack callBack) {
        // IdentityAutheActivity reads exactly these extra names and reports through this callback.
        autheCallBack = callBack;
        Intent intent = new Intent(context, IdentityAutheActivity.class);
        intent.putExtra("businessUserID", businessUserID);
        intent.putExtra("name", name);
        intent.putExtra("idCardNum", idCardNum);
        intent.putExtra("isFront", isFront);
        intent.putExtra("AppID", AppID);
        intent.putExtra("AppKey", AppKey);
        context.startActivity(intent);
    }

    /**
     * 挂失电子社保卡: face check first, then the loss report.
     */
    public void lossCard(String businessUserID, String name, String idCardNum, String AppID, String AppKey,
                         LossCardCallBack callBack) {
        // The callback is stored as lossCardCallBack, while the screen started is AutheActivity.
        lossCardCallBack = callBack;
        Intent intent = new Intent(context, AutheActivity.class);
        intent.putExtra("businessUserID", businessUserID);
        intent.putExtra("AppID", AppID);
        intent.putExtra("AppKey", AppKey);
        intent.putExtra("name", name);
        intent.putExtra("idCardNum", idCardNum);
        context.startActivity(intent);
    }
}
