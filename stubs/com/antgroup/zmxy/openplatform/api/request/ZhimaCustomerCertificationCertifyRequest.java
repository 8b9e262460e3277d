// Stand-in for the Zhima SDK's certify request: the fields of the page that starts a certification.
package com.antgroup.zmxy.openplatform.api.request;

public class ZhimaCustomerCertificationCertifyRequest {

    private String platform;
    private String bizNo;
    private String returnUrl;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getBizNo() {
        return bizNo;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
