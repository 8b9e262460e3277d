/*
 * Implements the SecurityService SOF_ operations on top of an SDK backend chosen by a switch
 * constant. These cover P7 attached signing and verification, certificate encryption and
 * decryption, P7 envelopes, session-key registration, symmetric encryption of data and files,
 * random digit strings and Base64. A single instance is built lazily through getInstance;
 * getInstance(Context) also creates the shared SecurePreOperate store and activity manager that
 * the lookups and processFinish depend on. Every SOF method except SOF_GenRandom and the two
 * Base64 methods first requires Variables.CipherEquipmentID to be non-empty, otherwise returning
 * null, false or 0. Session keys are registered by SOF_GetSymmKeyID under a millisecond index and
 * read back by that index in the symmetric, re-wrap and destroy methods.
 */
package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import android.util.Base64;

import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;
import com.renlelio.www.mobileshieldsdk.util.StringUtil;
import com.renlelio.www.mobileshieldsdk.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;

/**
 * 国密接口实现类
 *
 */
public class SOFSecurityServiceImpl implements SecurityService {
	/**
	 * 返回结果vo结果
	 */
	private NetResultVo netResult;
	/**
	 * 上下文对象
	 */
	private static Context context;
	/**
	 * 产品ID
	 */
	public static String appId = "";
	/**
	 * 算法标识
	 */
	public static String AlgFlag = "";
	/**
	 * CA标识
	 */
	public static String CAFlag = "";
	/**
	 * 密钥生成方式
	 */
	public static String PubKeyType = "";
	/**SDK接口实现类*/
	private SecuritySDKService securitySDKService;
	/**业务层接口实现*/
	private static SecurityService securityServiceImpl;
	/**客户信息的操作*/
	private static SecurePreOperate securePreOperate;
	/**sdk切换标识*/
	private String sdkSwitch = ConstantPartOfURL.sdk_switch;
	/**
	 * Shared activity tracker, set once by getInstance(Context) and used by processFinish to
	 * finish all tracked activities; it stays null if only the no-argument getInstance has run.
	 */
	private static ActivtyManager activtyManager;
	/**服务工厂类*/
	private static ServiceFactory serviceFactory;
	/**提示框*/
	private RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();
	
	
	/**
	 * 私有化构造方法
	 */
	private SOFSecurityServiceImpl() {
		// Field initializers such as sdkSwitch run before this body, so the switch is ready here;
		// the factory is obtained with whatever static context getInstance stored beforehand,
		// which is still null if the no-argument getInstance constructs the instance first.
		this.serviceFactory = ServiceFactoryImpl.getInstance(context);
		// The sdk_switch constant decides which SecuritySDKService backend every SOF method below
		// calls; it is resolved only in this constructor, so the backend stays fixed for the life
		// of the singleton.
		this.securitySDKService = serviceFactory.getSecuritySDKService(sdkSwitch);
		netResult = new NetResultVo();
	}

	/**
	 * 单例模式
	 * @param context 上下文
	 * @return
	 */
	public static SecurityService getInstance(Context context) {
		// The static context is overwritten on every call, even when the instance already exists,
		// while the factory and backend are only resolved during the first construction.
		SOFSecurityServiceImpl.context = context;
		if (securityServiceImpl == null) {
			securityServiceImpl = new SOFSecurityServiceImpl();
			// SecurePreOperate is created only on this path, together with the first instance; if
			// the no-argument getInstance built the singleton first, this block is skipped and
			// securePreOperate stays null, so the user, container and PIN lookups need this
			// overload to create the instance.
			securePreOperate = new SecurePreOperate(context);
		}
		if (activtyManager == null) {
			activtyManager = ActivtyManager.getInstance();
		}
		return securityServiceImpl;
	}
	
	/**
	 * 单例模式
	 * @return
	 */
	public static SecurityService getInstance() {
		// Returns the same singleton as getInstance(Context) but sets neither context,
		// securePreOperate nor activtyManager, so it only yields a fully usable instance once the
		// context overload has run.
		if (securityServiceImpl == null) {
			securityServiceImpl = new SOFSecurityServiceImpl();
			return securityServiceImpl;
		} else {
			return securityServiceImpl;
		}
	}
	
	@Override
	public String getVersion() {
		return null;
	}


	@Override
	public void getHash(String businessUserID, String businessCode, String algorithm, byte[] input,
			ResultForShieldInterface rInterface) {
	}
	/**
	 * 获取摘要的开放性接口
	 * 
	 * @param algorithm 摘要算法
	 * @param src 需要摘要的数据
	 * @return byte[]
	 */
	@Override
	public byte[] getHash(int algorithm, byte[] src) {
		return null;
	}

	@Override
	public void signatureByHash(byte[] signContentHash, int algorithm, String businessUserID, String businessCode,
			String businessType, String businessNo, String pin, ResultForShieldInterface resultForShield) {
	}

	@Override
	public void signatureByHash(byte[] signContentHash, int algorithm, String businessUserID, String businessCode,
			String businessType, String businessNo, String pin, String equipmentId, String signStructType,
			String extend1, ResultForShieldInterface resultForShield) {
	}

	@Override
	public void asyEncrypt(String businessUserID, String businessCode, int algorithm, int encryptFlag, byte[] asyKey,
			byte[] input, ResultForShieldInterface cInterface) {
	}

	@Override
	public void asyDecrypt(String businessUserID, String businessCode, int algorithm, byte[] encryptData, String pin,
			ResultForShieldInterface cInterface) {
	}

	/**
	 * 获取CA证书的接口
	 * 
	 * @param businessUserID 业务用户ID
	 * @param businessCode 业务编码
	 * @param certType 证书类型标识(0:签名证书；1：加密证书)
	 * @param equipmentId 设备唯一标识
	 * @param rInterface 回调方法
	 */
	@Override
	public void getCert(String businessUserID, String businessCode, int certType,
			String equipmentId, ResultForShieldInterface rInterface) {
	}


	/**
	 * 修改口令接口
	 * 
	 * @param oldPin 旧口令
	 * @param newPin 新口令
	 */
	@Override
	public void modifyPin(String businessUserID, String businessCode, String equipmentId,
			String oldPin, String newPin, String extend1,
			ResultForShieldInterface rInterface) {
	}

	/***
	 * 展示圆角提示框，调用该方法展示圆角提示框、
	 * @param context 上下文对象
	 */
	public void showRoundProcessDialog(Context context) {
		this.roundProcessDialogloding.showRoundProcessDialog(context);
	}
	
	/**
	 * Uses the same roundProcessDialogloding object as showRoundProcessDialog, through its loading
	 * variant, so dismissRoundProcessDialog acts on the dialog shown by either method.
	 */
	public void showNonTextRoundProcessDialog(Context context) {
		this.roundProcessDialogloding.showRoundProcessDialogloading(context);
	}
	
	/**
	 * 关闭圆角提示框。
	 * @param context 上下文对象
	 */
	public void dismissRoundProcessDialog(Context context) {
		this.roundProcessDialogloding.dissmissProcessDialog(context);
	}
	
	/**
	 * 业务方接口调用结束后，处理操作。
	 * @param context 上下文对象
	 */
	private void processFinish(Context context) {
		// The dialog is dismissed before the tracked activities are finished; activtyManager must
		// already have been set by getInstance(Context).
		dismissRoundProcessDialog(context);
		activtyManager.finishAllActivity();
	}


	private String netSwitch = ConstantPartOfURL.net_switch;
	private String viewSwitch = ConstantPartOfURL.view_switch;

	@Override
	public void signature(byte[] signContent, String businessUserID, String businessCode, String businessType,
			String businessNo, String pin, String equipmentId, String signStructType, String extend1,
			ResultForShieldInterface resultForShield) {	
	}


 
	/**
	 * 验证数字签名
	 * 
	 * @param input 原文
	 * @param cert 证书
	 * @param sign 签名值
	 */
	@Override
	public void verifySignature(String businessUserID, String businessCode, int algorithm,
			byte[] input, String cert, byte[] sign,
			String signStructType, String extend1, ResultForShieldInterface resultForShield) {	
	}

	/**
	 * 拆封数字信封
	 * 
	 * @param envelopedData 数字信封
	 * @param pin 口令
	 */
	@Override
	public void ParseP7EnvelopedData(String businessUserID, String businessCode, String envelopedData,
			String pin, ResultForShieldInterface rInterface) {
	}

	@Override
	public void envelopedData(String businessUserID, String businessCode, String contentEncryAlgorithm,
			String encryKeyAlgorithm, byte[] input, String cert, ResultForShieldInterface rInterface) {
	}

	@Override
	public void generateElectronicSign(String businessUserID, String businessCode, String keyword,
			String moveType, String searchOrder, byte[] pdfBty, String fileType,
			int digestAlgorithm, int signatureAlgorithm, String sealType, Integer moveSize,
			Integer heightMoveSize, ResultForShieldInterface resultForShield) {

	}

	/**
	 * 重置pin码
	 * 
	 * @param rInterface 回调接口
	 */
	@Override
	public void resetPin(ResultForShieldInterface rInterface) {
	}

	@Override
	public void resetPin(User user, String algorithm, String businessUserID, String businessCode,
			String equipmentId, ResultForShieldInterface rInterface) {
	}


	

	@Override
	public void verifyElectronicSign(String businessUserID, String businessCode, int digestAlgorithm,
			int signatureAlgorithm, byte[] pdfBty, ResultForShieldInterface resultForShield) {
		
	}

	@Override
	public void signature(byte[] signContent, String businessUserID, String businessCode, String businessType,
			String businessNo, String pin, String signStructType,
			ResultForShieldInterface resultForShield) {
		
	}

	@Override
	public void verifySignature(String businessUserID, String businessCode, int algorithm,
			byte[] input, String cert, byte[] sign, String signStructType,
			ResultForShieldInterface resultForShield) {
		
	}

	@Override
	public void getCert(String businessUserID, String businessCode, int certType,
			ResultForShieldInterface rInterface) {
		
	}

	@Override
	public String SOF_SignData(String certID, byte[] srcData) throws Exception {
		String p7Data = null;
		try {
			// Algorithm code from StringUtil; it also forms part of the equipment lookup key, so a
			// different algorithm code finds a different equipment, container and PIN.
			int asyAlg = StringUtil.getAlgorithm();
            // Without a cipher equipment ID nothing is signed and null is returned.
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return p7Data;
			}
            // Prefers the in-memory business user ID and falls back to the stored one when it is
            // null or empty.
            String businessUserID = Variables.businessUserID;
            if (businessUserID == null || "".equals(businessUserID)) {
            	businessUserID = securePreOperate.getBusinessUserId("businessUserID");
			}
            // Lookups chain: the equipment key is user ID + algorithm + suffix, and the container
            // and PIN keys start with that equipment ID; e.g. user "u1" and algorithm 5 give
            // "u15EquipmentID", then for equipment "e9" the keys "e9u1ContainerId" and "e9u1PIN".
            String equipmentID = securePreOperate.getPlatCode(businessUserID+asyAlg+"EquipmentID");  
            String containerId = securePreOperate.getPlatCode(equipmentID+businessUserID+"ContainerId");
            String pin = securePreOperate.getInfoOfCustomer(equipmentID+businessUserID+"PIN");
			// Signs with the container's key under the stored PIN in P7 attached form, so the
			// signed structure carries the source data; the second argument is passed as 1.
			byte[] p7_attched = securitySDKService.signature(asyAlg, 1, srcData, pin, containerId,"P7_attached", "");
			LogHelper.e("---p7_attched签名数据--->>>", "---"+Arrays.toString(p7_attched));
			// A null or empty signature leaves p7Data null; otherwise the result is single-line
			// Base64.
			if (p7_attched != null && p7_attched.length > 0) {
				p7Data = Base64.encodeToString(p7_attched, Base64.NO_WRAP);
			}
		} catch (Exception e) {
			// Exceptions are rethrown unchanged here and in the other SOF methods, so callers see
			// backend failures as exceptions rather than as a null or false result.
			throw e;
		} 
		return p7Data;
	}

	@Override
	public boolean SOF_VerifySignedDataByP7(String signedDataBase64) throws Exception {
		boolean result = false;
		try {
			int asyAlg = StringUtil.getAlgorithm();
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return result;
			}
            // Same user, equipment and container lookup chain as SOF_SignData, but no PIN is read
            // because verification needs only the certificate.
            String businessUserID = Variables.businessUserID;
            if (businessUserID == null || "".equals(businessUserID)) {
            	businessUserID = securePreOperate.getBusinessUserId("businessUserID");
			}
            String equipmentID = securePreOperate.getPlatCode(businessUserID+asyAlg+"EquipmentID");
            String containerId = securePreOperate.getPlatCode(equipmentID+businessUserID+"ContainerId");
            // Verifies against certificate type 0 read from this user's own container, not a
            // certificate supplied by the caller.
            String cert = securitySDKService.getCert(Variables.appId, 0,containerId);
            // The input is expected as Base64 without line breaks, as SOF_SignData produces.
            byte[] signData = Base64.decode(signedDataBase64.getBytes(), Base64.NO_WRAP);
            int verifyResult = securitySDKService.verifySignature(asyAlg, cert, "src".getBytes(), signData, "P7_attached", "");
			// Backend result 0 is the only value treated as success; any other code leaves the
			// result false.
			if (verifyResult == 0) {
				result = true;
			}
		} catch (Exception e) {
			throw e;
		} 
		return result;
	}

	@Override
	public String SOF_CertEncryptData(String certBase64, byte[] srcData) throws Exception {
		String encData = null;
		try {
			int asyAlg = StringUtil.getAlgorithm();
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return encData;
			}
			byte[] byte1 = certBase64.getBytes();
			String cert1 = new String(byte1);
			// Unlike the envelope methods, the certificate text is passed on as received rather
			// than Base64-decoded first; a null or empty ciphertext makes the method return null,
			// otherwise single-line Base64.
			byte[] encByte = securitySDKService.asyEncrypt(asyAlg,cert1, srcData);
			if (encByte != null && encByte.length > 0) {
				encData = Base64.encodeToString(encByte, Base64.NO_WRAP);
			}
		} catch (Exception e) {
			throw e;
		} 
		return encData;
	}

	@Override
	public byte[] SOF_CertDecryptData(int type, String encryptDataBase64) throws Exception {
		byte[] decData = null;
		try {
			int asyAlg = StringUtil.getAlgorithm();
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return decData;
			}
            // Same lookup chain as SOF_SignData; the PIN unlocks the container's private key for
            // decryption.
            String businessUserID = Variables.businessUserID;
            if (businessUserID == null || "".equals(businessUserID)) {
            	businessUserID = securePreOperate.getBusinessUserId("businessUserID");
			}
            String equipmentID = securePreOperate.getPlatCode(businessUserID+asyAlg+"EquipmentID");
            String containerId = securePreOperate.getPlatCode(equipmentID+businessUserID+"ContainerId");
            String pin = securePreOperate.getInfoOfCustomer(equipmentID+businessUserID+"PIN");
			// The input is the Base64 text SOF_CertEncryptData returns; the raw plaintext bytes
			// from the backend are returned as they are, possibly null.
			byte[] encryptData = Base64.decode(encryptDataBase64.getBytes(), Base64.NO_WRAP);
			decData = securitySDKService.asyDecrypt(asyAlg, encryptData, pin, containerId);
		} catch (Exception e) {
			throw e;
		}  
		return decData;
	}

	@Override
	public byte[] SOF_EnvelopeEncrypt(String certBase64, byte[] srcData) throws Exception {
		byte[] envelopData = null;
		try {
		   int asyAlg = StringUtil.getAlgorithm();
           if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
        	   return envelopData;
		   }
           // A fresh key string is generated per call; a null or empty result aborts with null
           // before any envelope is built.
           String key = EncryptionUtil.getAutoCreateAESKey();
           if (key == null || "".equals(key)) {
				return envelopData;
			}
           // Here the certificate is Base64-decoded to raw bytes before being handed to the
           // backend.
           byte[] cert  = Base64.decode(certBase64.getBytes(), Base64.NO_WRAP);
		   // Builds the P7 envelope with algorithm code 202 and the generated key's bytes; the
		   // envelope is returned as raw bytes, not Base64, which is the form SOF_EnvelopeDecrypt
		   // accepts.
		   envelopData = securitySDKService.MakeP7EnvelopedData(asyAlg, cert,202,key.getBytes(),srcData);
		} catch (Exception e) {
			throw e;
		}  
		return envelopData;
	}

	@Override
	public byte[] SOF_EnvelopeDecrypt(byte[] envelopData) throws Exception {
		byte[] parseData = null;
		try {
			int asyAlg = StringUtil.getAlgorithm();
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return parseData;
			}
            String key = EncryptionUtil.getAutoCreateAESKey();
            if (key == null || "".equals(key)) {
				return parseData;
			}
			String businessUserID = Variables.businessUserID;
			if (businessUserID == null || "".equals(businessUserID)) {
				businessUserID = securePreOperate.getBusinessUserId("businessUserID");
			}
            // Opening the envelope needs the container and PIN of the current user, found through
            // the same lookup chain as SOF_SignData.
            String equipmentID = securePreOperate.getPlatCode(businessUserID+asyAlg+"EquipmentID");
            String containerId = securePreOperate.getPlatCode(equipmentID+businessUserID+"ContainerId");
            String pin = securePreOperate.getInfoOfCustomer(equipmentID+businessUserID+"PIN");
            LogHelper.e("-----拆封数字信封--->>", "---"+containerId+"---"+new String(envelopData));
            // Returns whatever content the backend recovers from the envelope, or null if it
            // yields none.
            parseData = securitySDKService.ParseP7EnvelopedData(containerId,pin, envelopData);
		} catch (Exception e) {
			throw e;
		}  
		return parseData;
	}

	@Override
	public boolean SOF_EnvelopeEncryptFromFile(String certBase64, String strInFile, String strOutFile) throws Exception {
		boolean result = false;
	    try {
	    	int asyAlg = StringUtil.getAlgorithm();
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return result;
			}
            String key = EncryptionUtil.getAutoCreateAESKey();
            if (key == null || "".equals(key)) {
				return result;
			}
	    	byte[] cert = certBase64.getBytes();
			byte [] bs = new byte[1024];
			File file = new File(strInFile);
			if (file == null) {
				return result;
			}
			// The whole input file is read into one array, so file size is bounded by available
			// memory.
			byte[] signContent1 = Util.File2Bytes(file);
			LogHelper.e("-----file.length-----", signContent1.length+"");
			// Same envelope construction as SOF_EnvelopeEncrypt, with the file bytes as content; a
			// null or empty envelope returns false before any output path is touched.
			byte[] envelopData = securitySDKService.MakeP7EnvelopedData(asyAlg, Base64.decode(cert, Base64.NO_WRAP),202,key.getBytes(),signContent1);
			if (envelopData == null || envelopData.length <= 0) {
				return result;
			}
			File outFile = new File(strOutFile);
			// The parent directory is everything before the last platform separator; a path with
			// no separator makes lastIndexOf return -1 and substring throw. mkdir creates only
			// that last level, not missing ancestors.
			String path = strOutFile.substring(0, strOutFile.lastIndexOf(System.getProperty("file.separator")));
			File f = new File(path);
			if (!f.exists()) {
				f.mkdir();
			}
			if (!outFile.exists()) {
				outFile.createNewFile();
			}
			// FileOutputStream truncates an existing file, so the output replaces any previous
			// content; result becomes true only after the write and close succeed.
			FileOutputStream outputStream = new FileOutputStream(outFile);  
			outputStream.write(envelopData);
			outputStream.close();
			result = true;
		} catch (Exception e) {
			throw e;
		}  
		return result;
	}

	@Override
	public boolean SOF_EnvelopeDecryptFromFile(String strInFile,
			String strOutFile) throws Exception {
		boolean result = false;
	    try {
	    	int asyAlg = StringUtil.getAlgorithm();
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return result;
			}
            String key = EncryptionUtil.getAutoCreateAESKey();
            if (key == null || "".equals(key)) {
				return result;
			}
			String businessUserID = Variables.businessUserID;
			if (businessUserID == null || "".equals(businessUserID)) {
				businessUserID = securePreOperate.getBusinessUserId("businessUserID");
			}
            String equipmentID = securePreOperate.getPlatCode(businessUserID+asyAlg+"EquipmentID");
            String containerId = securePreOperate.getPlatCode(equipmentID+businessUserID+"ContainerId");
            String pin = securePreOperate.getInfoOfCustomer(equipmentID+businessUserID+"PIN");
			byte [] bs = new byte[1024];
			File file = new File(strInFile);
			if (file == null) {
				return result;
			}
			byte[] signContent1 = Util.File2Bytes(file);
			LogHelper.e("-----file-----", new String(signContent1));
			// Opens the envelope read from the file with the user's container and PIN, the same
			// inputs SOF_EnvelopeDecrypt uses.
			byte[] parseData = securitySDKService.ParseP7EnvelopedData(containerId, pin, signContent1);
			File outFile = new File(strOutFile);
			// The parent directory is created before the empty-result check, so a failed
			// decryption can still leave a new directory but no output file.
			String path = strOutFile.substring(0, strOutFile.lastIndexOf(System.getProperty("file.separator")));
			File f = new File(path);
			if (!f.exists()) {
				f.mkdir();
			}
			if (parseData == null || parseData.length <= 0) {
				return result;
			}
			if (!outFile.exists()) {
				outFile.createNewFile();
			}
			FileOutputStream outputStream = new FileOutputStream(outFile);  
			outputStream.write(parseData);
			outputStream.close();
			result = true;
		} catch (Exception e) {
			throw e;
		}  
		return result;
	}

	@Override
	public String SOF_GenSymmKey(String certBase64) throws Exception {
		String symmKey = null;
		try {
	    	int asyAlg = StringUtil.getAlgorithm();
	    	LogHelper.e("------对称密钥asyAlg--->>", "----"+asyAlg);
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return symmKey;
			}
            String key = EncryptionUtil.getAutoCreateAESKey();
            if (key == null || "".equals(key)) {
				return symmKey;
			}
            byte[] byte1 = certBase64.getBytes();
            String cert1 = new String(byte1);
			// A fresh key is encrypted to the given certificate and only its ciphertext is
			// returned as Base64; nothing is stored here, so the caller must pass this value to
			// SOF_GetSymmKeyID to get an index the symmetric methods can use.
			byte[] keyEnc = securitySDKService.asyEncrypt(asyAlg,cert1, key.getBytes());
			if (keyEnc != null && keyEnc.length > 0) {
				symmKey = Base64.encodeToString(keyEnc, Base64.NO_WRAP);
				LogHelper.e("------生成会话秘钥Base64.encodeToString(keyEnc, Base64.NO_WRAP)--->>", "----"+symmKey);
				byte[] a = Base64.decode(symmKey, Base64.NO_WRAP);
				LogHelper.e("------生成会话秘钥Base64.decode(symmKey, Base64.NO_WRAP)--->>", "----"+a);
				LogHelper.e("------生成会话秘钥--->>", "----"+Base64.encodeToString(a, Base64.NO_WRAP));
			}
		} catch (Exception e) {
			throw e;
		}  
		return symmKey;
	}

	@Override
	public String SOF_GenSymmKey(long uiSymmKeyIndex,String certBase64)throws Exception {
		String symmKey = null;
		try {
	    	int asyAlg = StringUtil.getAlgorithm();
	    	LogHelper.e("------对称密钥asyAlg--->>", "----"+asyAlg);
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return symmKey;
			}
            // Reads the session key registered under this index, e.g. index 12345 reads
            // "12345uiSymmKey"; a destroyed index holds "", so the method returns null.
            String key = securePreOperate.getBusinessUserId(uiSymmKeyIndex+"uiSymmKey");
            if (key == null || "".equals(key)) {
				return symmKey;
			}
            byte[] byte1 = certBase64.getBytes();
            String cert1 = new String(byte1);
			// Re-encrypts the already registered session key for another certificate, so the same
			// key can be handed on without generating a new one.
			byte[] keyEnc = securitySDKService.asyEncrypt(asyAlg,cert1, key.getBytes());
			if (keyEnc != null && keyEnc.length > 0) {
				symmKey = Base64.encodeToString(keyEnc, Base64.NO_WRAP);
			}
		} catch (Exception e) {
			throw e;
		}  
		return symmKey;
	}

	@Override
	public long SOF_GetSymmKeyID(int type,String strSymmKeyBase64) throws Exception {
		// 0 is the failure value returned when the key cannot be recovered; callers must treat 0
		// as no key.
		long keyID = 0;
		try {
			int asyAlg = StringUtil.getAlgorithm();
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return keyID;
			}
            String businessUserID = Variables.businessUserID;
            if (businessUserID == null || "".equals(businessUserID)) {
            	businessUserID = securePreOperate.getBusinessUserId("businessUserID");
			}
            String equipmentID = securePreOperate.getPlatCode(businessUserID+asyAlg+"EquipmentID");
            String containerId = securePreOperate.getPlatCode(equipmentID+businessUserID+"ContainerId");
            String pin = securePreOperate.getInfoOfCustomer(equipmentID+businessUserID+"PIN");
            byte[] symmKeyDecode = Base64.decode(strSymmKeyBase64.getBytes(), Base64.NO_WRAP);
			// Recovers the session key with the user's container key and PIN; the decrypted bytes
			// are stored as text.
			byte[] keyDec = securitySDKService.asyDecrypt(asyAlg, symmKeyDecode, pin, containerId);
			if (keyDec != null && keyDec.length > 0) {
				Date nowDate = new Date();
				// The current time in milliseconds becomes the index, which is positive and so
				// passes the check in SOF_DestroySymmKey.
				long uiSymmKeyIndex = nowDate.getTime();
				// Two entries are written: key text + "uiSymmKeyIndex" maps to the index, and
				// index + "uiSymmKey" maps to the key text; e.g. index 12345 and key "k" store
				// "kuiSymmKeyIndex" to "12345" and "12345uiSymmKey" to "k".
				securePreOperate.setBusinessUserId(new String(keyDec)+"uiSymmKeyIndex", uiSymmKeyIndex+"");
				securePreOperate.setBusinessUserId(uiSymmKeyIndex+"uiSymmKey", new String(keyDec));
				keyID = uiSymmKeyIndex;
			}
		} catch (Exception e) {
			throw e;
		}  
		return keyID;
	}

	@Override
	public boolean SOF_DestroySymmKey(long uiSymmKeyIndex) throws Exception {
		boolean result = false;
		try {
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return result;
			}
			// Indexes of 0 or less are rejected; SOF_GetSymmKeyID returns 0 on failure, and its
			// timestamps are positive.
			if (uiSymmKeyIndex <= 0) {
				return result;
			}
			// The reverse entry is found through the key text, so this read must come before the
			// clears; both entries are overwritten with "" rather than removed.
			String key = securePreOperate.getBusinessUserId(uiSymmKeyIndex+"uiSymmKey");
			securePreOperate.setBusinessUserId(key+"uiSymmKeyIndex", "");
			securePreOperate.setBusinessUserId(uiSymmKeyIndex+"uiSymmKey", "");
			result = true;
		} catch (Exception e) {
			throw e;
		}  
		return result;
	}

	@Override
	public byte[] SOF_EncryptData(long uiSymmKeyIndex, byte[] srcData) throws Exception {
		byte[] encData = null;
		try {
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return encData;
			}
            // The key bytes are the stored key text's bytes in the default charset, and a fresh
            // 16-byte array is passed as the IV.
            String symKey = securePreOperate.getBusinessUserId(uiSymmKeyIndex+"uiSymmKey");
            LogHelper.e("-----AlgorithmConstant.SYM_SM4-----", "202");
            LogHelper.e("-----AlgorithmConstant.ECB-----", "111");
            LogHelper.e("-----symKey.getBytes().length-----", symKey.getBytes().length+"");
            LogHelper.e("-----srcData.length-----", srcData.length+"");
			// 对称加密算法SM4(202)，ECB加密模式(111)
			encData = securitySDKService.symEncrypt(202, 111, new byte[16],symKey.getBytes(), srcData);
		} catch (Exception e) {
			throw e;
		}  
		return encData;
	}

	@Override
	public boolean SOF_EncryptFromFile(long uiSymmkeyIndex, String inFilePath,String outFilePath) throws Exception {
		boolean result = false;
	    try {
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return result;
			}
            String key = EncryptionUtil.getAutoCreateAESKey();
            if (key == null || "".equals(key)) {
				return result;
			}
			byte [] bs = new byte[1024];
			File file = new File(inFilePath);
			if (file == null) {
				return result;
			}
			byte[] signContent1 = Util.File2Bytes(file);
			LogHelper.e("-----file.length-----", signContent1.length+"");
			// Encrypts with the session key registered under uiSymmkeyIndex; the output file holds
			// only ciphertext, so SOF_DecryptFromFile needs the same index.
			String symKey = securePreOperate.getBusinessUserId(uiSymmkeyIndex+"uiSymmKey");
			// 对称加密算法SM4(202)，ECB加密模式(111)
			byte[] encData = securitySDKService.symEncrypt(202, 111, new byte[16],symKey.getBytes(), signContent1);
			if (encData == null || encData.length <= 0) {
				return result;
			}
			File outFile = new File(outFilePath);
			// Same parent-directory rule as SOF_EnvelopeEncryptFromFile: a separator is required
			// and mkdir creates a single level.
			String path = outFilePath.substring(0, outFilePath.lastIndexOf(System.getProperty("file.separator")));
			File f = new File(path);
			if (!f.exists()) {
				f.mkdir();
			}
			if (!outFile.exists()) {
				outFile.createNewFile();
			}
			FileOutputStream outputStream = new FileOutputStream(outFile);  
			outputStream.write(encData);
			outputStream.close();
			result = true;
		} catch (Exception e) {
			throw e;
		}  
		return result;
	}

	@Override
	public boolean SOF_DecryptFromFile(long uiSymmkeyIndex,String inFilePath, String outFilePath) throws Exception {
		boolean result = false;
		StringUtil.getAlgorithm();
	    try {
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return result;
			}
            String key = EncryptionUtil.getAutoCreateAESKey();
            if (key == null || "".equals(key)) {
				return result;
			}
			byte [] bs = new byte[1024];
			File file = new File(inFilePath);
			if (file == null) {
				return result;
			}
			byte[] signContent1 = Util.File2Bytes(file);
			LogHelper.e("-----file-----", new String(signContent1));
			String symKey = securePreOperate.getBusinessUserId(uiSymmkeyIndex+"uiSymmKey");
			// Uses the same algorithm code, mode code and IV as SOF_EncryptFromFile, so only files
			// written by that method under the same index decrypt correctly.
			byte[] decData = securitySDKService.symDecrypt(202, 111, new byte[16],symKey.getBytes(), signContent1);
			File outFile = new File(outFilePath);
			// The directory is created before the empty-result check, so a failed decryption can
			// leave a new directory without an output file.
			String path = outFilePath.substring(0, outFilePath.lastIndexOf(System.getProperty("file.separator")));
			File f = new File(path);
			if (!f.exists()) {
				f.mkdir();
			}
			if (decData == null || decData.length <= 0) {
				return result;
			}
			if (!outFile.exists()) {
				outFile.createNewFile();
			}
			FileOutputStream outputStream = new FileOutputStream(outFile);  
			outputStream.write(decData);
			outputStream.close();
			result = true;
		} catch (Exception e) {
			throw e;
		}  
		return result;
	}

	@Override
	public byte[] SOF_DecryptData(long uiSymmKeyIndex, byte[] encryptData)throws Exception {
		byte[] decData = null;
		try {
            if (Variables.CipherEquipmentID == null || "".equals(Variables.CipherEquipmentID)) {
            	return decData;
			}
			String symKey = securePreOperate.getBusinessUserId(uiSymmKeyIndex+"uiSymmKey");
			// Mirrors SOF_EncryptData with the same key lookup, codes and IV, so data encrypted
			// there under the same index decrypts here.
			decData = securitySDKService.symDecrypt(202, 111, new byte[16],symKey.getBytes(), encryptData);
		} catch (Exception e) {
			throw e;
		} 
		return decData;
	}

	@Override
	public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithm, int mod, byte[] IV,
			byte[] symkey, byte[] input) {
		return null;
	}

	@Override
	public SymResultVo symDecrypt(String businessUserID, String businessCode, int algorithm, int mod, byte[] IV,
			byte[] symkey, byte[] encrypt) {
		return null;
	}
	

	@Override
	public String SOF_GenRandom(int uiRandLen) throws Exception {
		try {
			// Builds a digit string from SecureRandom doubles: each nextDouble in [0,1) is turned
			// into text with its "0." removed, and chunks are appended until a uiRandLen prefix
			// can be cut.
			SecureRandom rm=new SecureRandom();			//1.nextDouble():[0,1)的范围
			double rmNext = rm.nextDouble();//2.String转换
			String random = String.valueOf(rmNext).replace("0.","");
			int length = random.length();
			int c = 0;
			// c is the ceiling of uiRandLen over the first chunk's length; e.g. 16 digits and
			// uiRandLen 40 give 40 % 16 = 8, so c = 40 / 16 + 1 = 3, and the loop appends c - 1 =
			// 2 more chunks.
			if (uiRandLen % length == 0) {
				c = uiRandLen / length;
			} else {
				c = uiRandLen / length + 1;
			}
			for (int i = 0; i < c-1; i++) {
				SecureRandom rm1=new SecureRandom();			//1.nextDouble():[0,1)的范围
				double rm1Next = rm1.nextDouble();//2.String转换
				String rm1NextStr = String.valueOf(rm1Next).replace("0.","");
				random = random+rm1NextStr;
			}
			// Only the first uiRandLen characters are returned.
			return random.substring(0, uiRandLen);
		} catch (Exception e) {
			throw e;
		} 
	}

	@Override
	public String SOF_Base64Encode(byte[] srcData) throws Exception {
		try {
			// Encodes without '=' padding and without line breaks, e.g. one input byte gives 2
			// characters instead of 4.
			return Base64.encodeToString(srcData, Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (Exception e) {
			throw e;
		} 
	}

	@Override
	public byte[] SOF_Base64Decode(String base64Data) throws Exception {
		try {
			// Uses the same flags as SOF_Base64Encode, whose output carries no padding.
			return Base64.decode(base64Data, Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (Exception e) {
			throw e;
		}
	}

	

	
	
}
