/*
 * View contract with two success notifications: one carries a random number, the other a stream
 * number, QR code data and signing certificate.
 */
package com.solraLin.androidsm2.interfaces;

import com.solraLin.androidsm2.base.BaseView;

public interface QRCodeView extends BaseView{
     void onGetRandomNumSuccess(String num);
     void onGetCodeDataSuccess(String streamNum,String qrcodeData,String signCert);
}
