package com.my.qukanbing.loginauth;

/** The third-party sign-in server's answer: the authorization code handed back to the calling app. */
public class ThirdVerifyBean {
    /**
     * There is no setter; the code comes only from the parsed answer.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
