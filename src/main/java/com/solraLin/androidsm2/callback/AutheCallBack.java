/*
 * Receives the outcome of face identity authentication from IdentityAutheActivity.
 */
package com.solraLin.androidsm2.callback;

/**
 * 人脸身份认证回调
 */
public interface AutheCallBack {
    void onAutheResult(AutheResultVo autheResultVo);
}
