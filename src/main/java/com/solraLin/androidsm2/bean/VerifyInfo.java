/*
 * Answer payload of verifyUserInfo, holding verifyResult as a string.
 */
package com.solraLin.androidsm2.bean;

public class VerifyInfo {
    public String verifyResult;
}
