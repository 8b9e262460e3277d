/*
 * Holds a signature, a user token and an expiry time stored as a long, with a getter and a setter
 * for each; no checks or units are applied to any value.
 */
package com.my.qukanbing.ui.si.bean;

public class SecuritycardBean {

    private String sig;
    private String userToken;
    private long expiryTime;

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

}
