/*
 * Single-method listener that receives the CertResultVo returned by a certificate query.
 */
package com.solraLin.androidsm2.callback;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;

/**
 * 查询证书信息回调
 */
public interface QueryCertResultVo {
    public void onQueryCertCallBack(CertResultVo certResultVo);

}
