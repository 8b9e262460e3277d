/*
 * Holds an authentication outcome: a result code, its description and a pass flag. Each has a
 * plain getter and setter, and the flag reads false until it is set.
 */
package com.talrilor.facelivedetection.utils;

/**
 * 认证结果
 */
public class AutheResultVo {
	private String resultCode;
	private String resultDescribe;
	private boolean autheResult;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDescribe() {
		return resultDescribe;
	}

	public void setResultDescribe(String resultDescribe) {
		this.resultDescribe = resultDescribe;
	}

	public boolean isAutheResult() {
		return autheResult;
	}

	public void setAutheResult(boolean autheResult) {
		this.autheResult = autheResult;
	}
}
