/*
 * Receives the single final result of one identity check from Tool.
 */
package com.talrilor.facelivedetection.utils;

public interface AutheCallBack {
	void authResult(AutheResultVo autheResultVo);
}
