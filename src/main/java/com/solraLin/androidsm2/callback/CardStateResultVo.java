/*
 * Single-method listener that receives the ResultVo of a social security card status query.
 */
package com.solraLin.androidsm2.callback;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 社保卡状态信息回调
 */
public interface CardStateResultVo {
    public void cardStateCallBack(ResultVo resultVo);

}
