/*
 * Single-method listener that is handed the ResultVo of a card loss report.
 */
package com.solraLin.androidsm2.callback;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;

/**
 * 社保卡挂失接口回调
 */
public interface LossCardCallBack {

    public void onLossCardResult(ResultVo resultVo);

}
