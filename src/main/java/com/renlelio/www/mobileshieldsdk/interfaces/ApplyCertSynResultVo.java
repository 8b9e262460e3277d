/*
 * Single-method callback delivering a certificate application's outcome as one ResultVo.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 申请证书的结果回调："1"表示已受理，描述为"证书受理流水号:"加流水号
 */
public interface ApplyCertSynResultVo {
	void applyCertSynCallBack(ResultVo resultVo);
}
