/*
 * Single-method listener that receives the SignResultVo produced by a signing call.
 */
package com.solraLin.androidsm2.callback;

import com.solraLin.androidsm2.bean.SignResultVo;

/**
 * 签名接口回调
 */
public interface SignCallBack {
    public void onSignResult(SignResultVo signResultVo);
}
