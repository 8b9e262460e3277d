/*
 * Extends ResultVo with one string field for certificate status, with a getter and setter and no
 * validation.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 证书查询结果：证书状态（0正常）
 */
public class CertResultVo extends ResultVo {
	private String certStatus;

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}
}
