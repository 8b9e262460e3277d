/*
 * Single-method callback delivering a certificate download's ResultVo.
 */
package com.renlelio.www.mobileshieldsdk.interfaces;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 下载证书的结果回调
 */
public interface DownLoadCerResultVo {
	void downLoadCerCallBack(ResultVo resultVo);
}
