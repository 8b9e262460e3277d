/*
 * Single-method callback handing back a CommonResultVo, a ResultVo with no extra fields.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.CommonResultVo;

/**
 * 手机盾界面（如修改口令）的结果回调
 */
public interface GetCertVo {
	void GetCertSynCallBack(CommonResultVo commonResultVo);
}
