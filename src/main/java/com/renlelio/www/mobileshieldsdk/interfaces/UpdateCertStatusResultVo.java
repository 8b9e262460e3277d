/*
 * Single-method callback delivering the plain ResultVo of a certificate status update.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 更新证书状态的结果回调
 */
public interface UpdateCertStatusResultVo {
	void updateCertStatusCallBack(ResultVo resultVo);
}
