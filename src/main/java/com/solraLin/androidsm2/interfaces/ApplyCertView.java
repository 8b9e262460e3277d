package com.solraLin.androidsm2.interfaces;

import com.solraLin.androidsm2.base.BaseView;

/**
 * 申请证书接口
 */
public interface ApplyCertView extends BaseView{
    //证书申请回调
    void certApplyCallbackSuccess();
    //获取社保卡。。。
    void applySocialCardsuccess();
    //申请证书操作
    void applyCertAsyn();
    //获取二维码认证
    void getVerifyCode();
    //设置个人身份证号
    void setSSN(String ssn);
    //开启活体检测
    void startLiveDect();
}
