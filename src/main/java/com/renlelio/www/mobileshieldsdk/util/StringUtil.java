/*
 * Tells the SDK which asymmetric algorithm code to use; the value is fixed to SM2.
 */
package com.renlelio.www.mobileshieldsdk.util;

/**
 * 算法选择
 */
public class StringUtil {
	/** 非对称算法SM2的标识 */
	public static final int SM2 = 103;

	/**
	 * 手机盾使用的非对称算法，密钥与证书都按它存取
	 */
	public static int getAlgorithm() {
		return SM2;
	}
}
