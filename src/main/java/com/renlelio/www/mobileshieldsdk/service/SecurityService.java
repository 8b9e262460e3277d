/*
 * Declares the shield's business operations. Most calls take a business user ID and business code,
 * return nothing, and hand their outcome to a ResultForShieldInterface. The SOF_ methods instead
 * return values directly and declare Exception, and symEncrypt and symDecrypt return a
 * SymResultVo. Several operations come as overloads, where the longer form adds an equipment ID, a
 * signature structure type or extend1.
 */
package com.renlelio.www.mobileshieldsdk.service;

import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

/**
 * 手机盾业务接口（国密SOF接口）
 */
public interface SecurityService {
	String getVersion();

	/**
	 * Two getHash forms: this one reports through the callback, while the next returns a byte
	 * array directly, with no user or callback.
	 */
	void getHash(String businessUserID, String businessCode, String algorithm, byte[] input, ResultForShieldInterface rInterface);

	byte[] getHash(int algorithm, byte[] src);

	void signatureByHash(byte[] signContentHash, int algorithm, String businessUserID, String businessCode, String businessType, String businessNo, String pin, ResultForShieldInterface resultForShield);

	/**
	 * Adds equipmentId, signStructType and extend1 to the parameters of the shorter
	 * signatureByHash.
	 */
	void signatureByHash(byte[] signContentHash, int algorithm, String businessUserID, String businessCode, String businessType, String businessNo, String pin, String equipmentId, String signStructType, String extend1, ResultForShieldInterface resultForShield);

	void asyEncrypt(String businessUserID, String businessCode, int algorithm, int encryptFlag, byte[] asyKey, byte[] input, ResultForShieldInterface cInterface);

	void asyDecrypt(String businessUserID, String businessCode, int algorithm, byte[] encryptData, String pin, ResultForShieldInterface cInterface);

	void getCert(String businessUserID, String businessCode, int certType, String equipmentId, ResultForShieldInterface rInterface);

	void modifyPin(String businessUserID, String businessCode, String equipmentId, String oldPin, String newPin, String extend1, ResultForShieldInterface rInterface);

	/**
	 * This signature form takes equipmentId and extend1; the form further down takes neither.
	 */
	void signature(byte[] signContent, String businessUserID, String businessCode, String businessType, String businessNo, String pin, String equipmentId, String signStructType, String extend1, ResultForShieldInterface resultForShield);

	/**
	 * Differs from the later verifySignature only by the extend1 parameter.
	 */
	void verifySignature(String businessUserID, String businessCode, int algorithm, byte[] input, String cert, byte[] sign, String signStructType, String extend1, ResultForShieldInterface resultForShield);

	void ParseP7EnvelopedData(String businessUserID, String businessCode, String envelopedData, String pin, ResultForShieldInterface rInterface);

	/**
	 * Both algorithms here are strings, whereas several other calls take int algorithm codes.
	 */
	void envelopedData(String businessUserID, String businessCode, String contentEncryAlgorithm, String encryKeyAlgorithm, byte[] input, String cert, ResultForShieldInterface rInterface);

	/**
	 * moveSize and heightMoveSize are boxed Integer, so unlike the int parameters they can be
	 * null.
	 */
	void generateElectronicSign(String businessUserID, String businessCode, String keyword, String moveType, String searchOrder, byte[] pdfBty, String fileType, int digestAlgorithm, int signatureAlgorithm, String sealType, Integer moveSize, Integer heightMoveSize, ResultForShieldInterface resultForShield);

	void resetPin(ResultForShieldInterface rInterface);

	/**
	 * resetPin comes either with only a callback, or with applicant User details, an algorithm
	 * string and the IDs.
	 */
	void resetPin(User user, String algorithm, String businessUserID, String businessCode, String equipmentId, ResultForShieldInterface rInterface);

	void verifyElectronicSign(String businessUserID, String businessCode, int digestAlgorithm, int signatureAlgorithm, byte[] pdfBty, ResultForShieldInterface resultForShield);

	void signature(byte[] signContent, String businessUserID, String businessCode, String businessType, String businessNo, String pin, String signStructType, ResultForShieldInterface resultForShield);

	void verifySignature(String businessUserID, String businessCode, int algorithm, byte[] input, String cert, byte[] sign, String signStructType, ResultForShieldInterface resultForShield);

	/**
	 * Differs from the earlier getCert only by the missing equipmentId.
	 */
	void getCert(String businessUserID, String businessCode, int certType, ResultForShieldInterface rInterface);

	/**
	 * The SOF_ methods are synchronous; certificates and several inputs and outputs are Base64
	 * strings, and failures surface as thrown exceptions.
	 */
	String SOF_SignData(String certID, byte[] srcData) throws Exception;

	boolean SOF_VerifySignedDataByP7(String signedDataBase64) throws Exception;

	String SOF_CertEncryptData(String certBase64, byte[] srcData) throws Exception;

	byte[] SOF_CertDecryptData(int type, String encryptDataBase64) throws Exception;

	byte[] SOF_EnvelopeEncrypt(String certBase64, byte[] srcData) throws Exception;

	byte[] SOF_EnvelopeDecrypt(byte[] envelopData) throws Exception;

	/**
	 * The file forms take input and output paths and return a boolean.
	 */
	boolean SOF_EnvelopeEncryptFromFile(String certBase64, String strInFile, String strOutFile) throws Exception;

	boolean SOF_EnvelopeDecryptFromFile(String strInFile, String strOutFile) throws Exception;

	String SOF_GenSymmKey(String certBase64) throws Exception;

	String SOF_GenSymmKey(long uiSymmKeyIndex,String certBase64) throws Exception;

	/**
	 * Symmetric keys are handled by a long index: SOF_GetSymmKeyID returns one, and the encrypt,
	 * decrypt, file and destroy methods take one.
	 */
	long SOF_GetSymmKeyID(int type,String strSymmKeyBase64) throws Exception;

	boolean SOF_DestroySymmKey(long uiSymmKeyIndex) throws Exception;

	byte[] SOF_EncryptData(long uiSymmKeyIndex, byte[] srcData) throws Exception;

	boolean SOF_EncryptFromFile(long uiSymmkeyIndex, String inFilePath,String outFilePath) throws Exception;

	boolean SOF_DecryptFromFile(long uiSymmkeyIndex,String inFilePath, String outFilePath) throws Exception;

	byte[] SOF_DecryptData(long uiSymmKeyIndex, byte[] encryptData) throws Exception;

	SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithm, int mod, byte[] IV, byte[] symkey, byte[] input);

	SymResultVo symDecrypt(String businessUserID, String businessCode, int algorithm, int mod, byte[] IV, byte[] symkey, byte[] encrypt);

	String SOF_GenRandom(int uiRandLen) throws Exception;

	String SOF_Base64Encode(byte[] srcData) throws Exception;

	byte[] SOF_Base64Decode(String base64Data) throws Exception;
}
