/*
 * Answer of getVerifyCode; its token is sent back through verifyUserInfo.
 */
package com.solraLin.androidsm2.bean;

public class VerifyCode {
    public String token;
}
