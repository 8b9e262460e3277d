package com.solraLin.androidsm2.callback;

/**
 * 人脸身份认证结果, the face module's result: resultCode "0" passes.
 */
public class AutheResultVo extends com.talrilor.facelivedetection.utils.AutheResultVo {
}
