/*
 * Adds four string fields for a signature outcome to ResultVo's code and description: signature
 * value, signing certificate, business serial number and platform signing serial number. Each
 * field has a getter and setter, and none are checked.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 签名结果：签名值与签名证书（Base64）、业务流水号、平台签名流水号
 */
public class SignResultVo extends ResultVo {
	private String signData;
	private String signCert;
	private String businessNo;
	private String signNo;

	public String getSignData() {
		return signData;
	}

	public void setSignData(String signData) {
		this.signData = signData;
	}

	public String getSignCert() {
		return signCert;
	}

	public void setSignCert(String signCert) {
		this.signCert = signCert;
	}

	public String getBusinessNo() {
		return businessNo;
	}

	public void setBusinessNo(String businessNo) {
		this.businessNo = businessNo;
	}

	public String getSignNo() {
		return signNo;
	}

	public void setSignNo(String signNo) {
		this.signNo = signNo;
	}
}
