/*
 * Adds two byte arrays to ResultVo: the ciphertext and the plaintext recovered from it. The
 * setters store the given arrays as they are.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 对称加密结果：密文及由密文解回的明文
 */
public class SymResultVo extends ResultVo {
	private byte[] encData;
	private byte[] decData;

	public byte[] getEncData() {
		return encData;
	}

	public void setEncData(byte[] encData) {
		this.encData = encData;
	}

	public byte[] getDecData() {
		return decData;
	}

	public void setDecData(byte[] decData) {
		this.decData = decData;
	}
}
