/*
 * Single-method listener that is handed the ResultVo produced by an identity check.
 */
package com.solraLin.androidsm2.callback;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 身份校验接口回调
 */
public interface CheckCardCallBack {

    public void onCheckCardResult(ResultVo resultVo);

}
