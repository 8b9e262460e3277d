/*
 * Callback whose CertResultVo adds a certificate status string to code and description.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;

/**
 * 查询证书的结果回调
 */
public interface QueryCertResultVo {
	void queryCertCallBack(CertResultVo certResultVo);
}
