/*
 * Plain mutable holder that pairs an int result code with a remaining-attempts count, the type
 * SecuritySDKService.modPin returns.
 */
package com.renlelio.SecureCredential.bean;

/**
 * 密码模块操作结果：结果码（0成功）与剩余口令尝试次数
 */
public class ResultVo {
	private int resultCode;
	private int residueTime;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResidueTime() {
		return residueTime;
	}

	public void setResidueTime(int residueTime) {
		this.residueTime = residueTime;
	}
}
