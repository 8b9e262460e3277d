/*
 * Mutable bean holding an encrypted QR code, its signing certificate and signature string, plus a
 * result code and description; IdentityCodeResultVo callbacks receive it.
 */
package com.solraLin.androidsm2.bean;

public class CodeResultVo {
    private String qrcode;// 加密动态二维码
    private String signCert;// 签字证书
    private String qrcodeSign;// 二维码签字串
    /**
     * These two fields keep their capitalised names as they stand, so their setters assign them
     * without "this." because the parameter names differ in case.
     */
    private String ResultCode;
    private String ResultDesc;

    public String getQrcode() {
        return qrcode;
    }

    public String getResultDesc() {
        return ResultDesc;
    }

    public void setResultDesc(String resultDesc) {
        ResultDesc = resultDesc;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getQrcodeSign() {
        return qrcodeSign;
    }

    public void setQrcodeSign(String qrcodeSign) {
        this.qrcodeSign = qrcodeSign;
    }
}
