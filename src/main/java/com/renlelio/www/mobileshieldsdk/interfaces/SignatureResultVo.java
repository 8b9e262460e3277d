/*
 * Single-method callback delivering a SignResultVo with the signature details.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;

/**
 * 签名的结果回调
 */
public interface SignatureResultVo {
	void signatureCallBack(SignResultVo signResultVo);
}
