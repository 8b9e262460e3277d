/*
 * Plain holder for a string result code and description, both null until set. The other result
 * classes extend it, and request compares the code with the string "0".
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 手机盾接口结果：结果码（"0"成功）与描述
 */
public class ResultVo {
	private String resultCode;
	private String resultDesc;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
