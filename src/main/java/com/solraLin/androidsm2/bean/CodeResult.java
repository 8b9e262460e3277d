/*
 * Mutable bean for a dynamic QR code result: a serial number, signed data, the encrypted QR code
 * with its signature string, a random number and the signing certificate. Each field is a string
 * that its setter stores and its getter returns unchanged, so no setter checks its input and null
 * stays null.
 */
package com.solraLin.androidsm2.bean;

public class CodeResult {
     private String streamNum;//	流水号
     private String signData;//	time||数字签名
     private String qrcode;//	加密动态二维码
     private String qrcodeSign;//	二维码签字串
     private String randomNum;//	随机数
     private String signCert;//	签字证书

    /**
     * Each getter and setter pair touches only its own field, and no accessor shares state with
     * another.
     */
    public String getStreamNum() {
        return streamNum;
    }

    public void setStreamNum(String streamNum) {
        this.streamNum = streamNum;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getQrcodeSign() {
        return qrcodeSign;
    }

    public void setQrcodeSign(String qrcodeSign) {
        this.qrcodeSign = qrcodeSign;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
}
