package com.solraLin.androidsm2.bean;

/**
 * 签名结果: the shield's signature result, as the server's sign reply fills it.
 */
public class SignResultVo extends com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo {
}
