package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 证书查询结果：证书状态（0正常）与签名证书（Base64）
 */
public class CertResultVo extends ResultVo {
	private String certStatus;
	private String signCert;

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public String getSignCert() {
		return signCert;
	}

	public void setSignCert(String signCert) {
		this.signCert = signCert;
	}
}
