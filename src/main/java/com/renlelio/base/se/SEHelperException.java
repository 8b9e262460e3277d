/*
 * Checked exception that carries only a message text, passed straight to Exception.
 */
package com.renlelio.base.se;

/**
 * SE助手的异常类
 *
 */
public class SEHelperException extends Exception {
	private static final long serialVersionUID = -1386789739602881269L;

	/**
	 * 构造
	 * 
	 * @param strExceptionInfo 异常信息
	 */
	public SEHelperException(String strExceptionInfo) {
		super(strExceptionInfo);
	}
}
