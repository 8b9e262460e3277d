/*
 * Interface to the local crypto module used by ShieldSDK and ShieldSDKWithPin. It covers key
 * generation, certificate storage, pin checks, signing and encryption, with keys and certificates
 * addressed by container id. Results come back as return values or exceptions, not callbacks.
 */
package com.renlelio.www.mobileshieldsdk.common.service;

import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.base.se.SEHelperException;

/**
 * 密码模块：SM2密钥、签名验签、加解密、数字信封与SM4；私钥以口令保护，按容器存放。
 * 口令错误时抛出SEHelperException
 */
public interface SecuritySDKService {
	/**
	 * 在容器中生成SM2密钥对，私钥用口令加密保存，返回公钥（十六进制，非压缩点）
	 */
	String genKeyPair(int algorithm, String pin, String containerId);

	/**
	 * 把签发的证书（Base64）存入容器
	 */
	void importCert(String containerId, String cert);

	/**
	 * 核对口令，正确时返回0
	 */
	int verifyPin(String pin, String containerId);

	/**
	 * 修改业务用户的口令：0成功；-2原口令错误（附剩余次数）；-50已锁定；-1无证书。flag保留不用
	 */
	ResultVo modPin(String oldPin, String newPin, String businessUserID, int flag);

	/**
	 * 签名；signStructType为"P7_attached"时返回含原文与证书的PKCS#7签名，否则返回SM2签名值（DER）
	 */
	byte[] signature(int algorithm, int signType, byte[] input, String pin, String containerId,
			String signStructType, String extend) throws SEHelperException;

	/**
	 * 验签，通过返回0；P7_attached时验证其中的原文
	 */
	int verifySignature(int algorithm, String cert, byte[] input, byte[] sign, String signStructType,
			String extend);

	/**
	 * 容器中的证书（Base64）
	 */
	String getCert(String appId, int certType, String containerId);

	byte[] asyEncrypt(int algorithm, String cert, byte[] input) throws Exception;

	/**
	 * Like signature, needs the pin and the container that holds the private key.
	 */
	byte[] asyDecrypt(int algorithm, byte[] input, String pin, String containerId) throws Exception;

	/**
	 * 以证书（DER）的公钥加密对称密钥symKey，用它以SM4加密原文，组成PKCS#7数字信封
	 */
	byte[] MakeP7EnvelopedData(int algorithm, byte[] cert, int symAlgorithm, byte[] symKey, byte[] input)
			throws Exception;

	/**
	 * Unlike MakeP7EnvelopedData, opening an envelope needs the container and pin.
	 */
	byte[] ParseP7EnvelopedData(String containerId, String pin, byte[] envelopedData) throws Exception;

	/**
	 * SM4加密；mode为111时ECB，否则以iv做CBC
	 */
	byte[] symEncrypt(int algorithm, int mode, byte[] iv, byte[] symKey, byte[] input) throws Exception;

	/**
	 * Takes the same mode and iv as symEncrypt; ShieldSDK.symEncrypt passes 111 and null to both.
	 */
	byte[] symDecrypt(int algorithm, int mode, byte[] iv, byte[] symKey, byte[] input) throws Exception;
}
