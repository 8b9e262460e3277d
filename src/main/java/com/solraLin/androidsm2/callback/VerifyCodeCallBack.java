/*
 * Single-method listener that receives the VerifyCodeResultVo from a verification code check.
 */
package com.solraLin.androidsm2.callback;

import com.solraLin.androidsm2.bean.VerifyCodeResultVo;

/**
 * 验证码验证接口回调
 */
public interface VerifyCodeCallBack {
    public void onVerifyResult(VerifyCodeResultVo verifyCodeResultVo);
}
