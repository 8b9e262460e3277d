// Stand-in for the Zhima (credit verification service) SDK's ZhimaApiException: a failed SDK call.
package com.antgroup.zmxy.openplatform.api;

public class ZhimaApiException extends Exception {

    public ZhimaApiException(String message) {
        super(message);
    }
}
