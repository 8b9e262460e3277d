/*
 * Getter and setter bean for the content posted to certApplyCallback. It carries four strings:
 * pno, imei, seqCode and userId. Nothing here fills or checks them; the caller sets every field
 * before sending.
 */
package com.solraLin.androidsm2.bean;

/**
 * 证书生成回调请求内容
 */
public class CertApplyCallbackBody {
    private String pno;
    private String imei;
    private String seqCode;
    private String userId;

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSeqCode() {
        return seqCode;
    }

    public void setSeqCode(String seqCode) {
        this.seqCode = seqCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
