package com.solraLin.androidsm2.bean;

/**
 * 身份认证结果: authResult "Y" passes, otherwise authCode tells why.
 */
public class IdentityAuth {
    /**
     * Field names must match the server's json keys for Gson to fill them.
     */
    public String authResult;
    public String authCode;
}
