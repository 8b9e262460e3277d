/*
 * Single-method listener that is handed the ResultVo of a card certificate revocation.
 */
package com.solraLin.androidsm2.callback;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 社保卡撤销证书信息回调
 */
public interface RevokeCertResultVo {
    public void revokeCertCallBack(ResultVo resultVo);
}
