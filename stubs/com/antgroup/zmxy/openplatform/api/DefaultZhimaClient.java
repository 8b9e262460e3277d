// Stand-in for the Zhima SDK's client: builds the page address of a certification from the request.
package com.antgroup.zmxy.openplatform.api;

import com.antgroup.zmxy.openplatform.api.request.ZhimaCustomerCertificationCertifyRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DefaultZhimaClient {

    private final String serverUrl;
    private final String appId;

    public DefaultZhimaClient(String serverUrl, String appId, String privateKey, String publicKey) {
        this.serverUrl = serverUrl;
        this.appId = appId;
    }

    /**
     * Builds a plain, unsigned address here; the SDK's client signs and encrypts the request
     * parameters it puts into the URL.
     */
    public String generatePageRedirectInvokeUrl(ZhimaCustomerCertificationCertifyRequest request)
            throws ZhimaApiException {
        if (request.getBizNo() == null || request.getBizNo().isEmpty()) {
            throw new ZhimaApiException("biz_no is empty");
        }
        try {
            return serverUrl + "?app_id=" + URLEncoder.encode(appId, "UTF-8")
                    + "&method=zhima.customer.certification.certify&platform=" + request.getPlatform()
                    + "&biz_no=" + URLEncoder.encode(request.getBizNo(), "UTF-8")
                    + "&return_url=" + URLEncoder.encode(String.valueOf(request.getReturnUrl()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new ZhimaApiException(e.getMessage());
        }
    }
}
