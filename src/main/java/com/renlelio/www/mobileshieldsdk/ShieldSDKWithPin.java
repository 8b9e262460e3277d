/*
 * Singleton for shield operations that need the user's pin. applyCertAsyn creates a fresh
 * container, generates a key pair in it and sends the public key with user details to the
 * platform. On success it imports the issued certificate and records which equipment id and
 * container belong to the user, and signature and downLoadCer later find that container through
 * containerOf. Every result, including early validation errors, goes to the context captured when
 * the method was called, and only if that context implements the matching callback interface.
 */
package com.renlelio.www.mobileshieldsdk;

import android.content.Context;
import android.util.Base64;

import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.SecureCredential.util.SystemInfoUtil;
import com.renlelio.base.se.SEHelperException;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.DownLoadCerResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 手机盾中要口令的接口：申请证书、签名、下载证书。业务用户为其SSN；密钥与证书按
 * 业务用户+算法→设备标识、设备标识+业务用户→容器标识存放。结果回调给getInstance时传入的context
 */
public class ShieldSDKWithPin {
	private static ShieldSDKWithPin instance;
	private Context context;

	/**
	 * Same pattern as ShieldSDK.getInstance: the latest context replaces the old one.
	 */
	public static ShieldSDKWithPin getInstance(Context context) {
		if (instance == null) {
			instance = new ShieldSDKWithPin();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * 申请证书：生成SM2密钥对（私钥以pin保护），平台签发证书后存入本机。
	 * 受理成功回调"1"与"证书受理流水号:"加流水号
	 */
	public void applyCertAsyn(final User user, final String businessUserID, String businessCode, final String pin) {
		final Context caller = context;
		// When StringUtil.checkNull rejects businessUserID or pin, the caller gets "-1" and no key
		// pair is generated.
		if (!StringUtil.checkNull(new String[] { businessUserID, pin })) {
			deliverApply(caller, "-1", "参数不能为空");
			return;
		}
		ServiceFactory factory = ServiceFactoryImpl.getInstance(caller);
		final SecuritySDKService sdk = factory.getSecuritySDKService(ConstantPartOfURL.sdk_switch);
		final int alg = com.renlelio.www.mobileshieldsdk.util.StringUtil.getAlgorithm();
		// Saved alongside the container on success; containerOf later reads it back from storage
		// rather than recomputing it.
		final String equipmentID = new SystemInfoUtil(caller).SerialNumberMD5(false);
		// A UUID without dashes is 32 hex characters, and each apply gets a new one, so each
		// attempt has its own key pair.
		final String containerId = UUID.randomUUID().toString().replace("-", "");
		JSONObject params = ShieldSDK.params(businessUserID, businessCode, null);
		try {
			params.put("appId", user.getExtend1());
			params.put("equipmentId", equipmentID);
			params.put("userName", user.getUserName());
			params.put("cardType", user.getCardType());
			params.put("cardNum", user.getCardNum());
			params.put("mobilePhone", user.getMobilePhone());
			// The key pair is generated before the request because its public key is part of the
			// body. Any exception while filling the body is rethrown unchecked.
			params.put("publicKey", sdk.genKeyPair(alg, pin, containerId));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		factory.getExternalITFService(ConstantPartOfURL.net_switch).request(ConstantPartOfURL.applyCert, params,
				new ExternalITFServiceNormalImpl.NetResult() {
					@Override
					public void getSuccessResult(NetResultVo result) {
						sdk.importCert(containerId, result.getData().optString("cert"));
						SecurePreOperate securePreOperate = new SecurePreOperate(caller);
						// Two-step lookup. For user u1 and algorithm A, key "u1"+A+"EquipmentID"
						// holds equipment id E, and key E+"u1ContainerId" holds the container id.
						securePreOperate.setPlatCode(businessUserID + alg + "EquipmentID", equipmentID);
						securePreOperate.setPlatCode(equipmentID + businessUserID + "ContainerId", containerId);
						// These writes happen only on success, so after a failed apply containerOf
						// still resolves to any earlier container.
						securePreOperate.setInfoOfCustomer(equipmentID + businessUserID + "PIN", pin);
						// Stores 0 under the user's "pin" key, resetting that user's count.
						securePreOperate.setInputPinNum(businessUserID + "pin", 0);
						securePreOperate.setBusinessUserId("businessUserID", businessUserID);
						// Process-wide values read elsewhere; signature, for one, passes
						// Variables.appId to getCert.
						Variables.businessUserID = businessUserID;
						Variables.CipherEquipmentID = equipmentID;
						Variables.appId = user.getExtend1();
						// Acceptance is reported with code "1", not "0", together with the
						// platform's seqCode.
						deliverApply(caller, "1", "证书受理流水号:" + result.getData().optString("seqCode"));
					}

					@Override
					public void getFailResult(NetResultVo result) {
						deliverApply(caller, result.getResultCode(), "申请证书失败:" + result.getResultDesc());
					}
				});
	}

	/**
	 * 用业务用户的私钥对data做SM2签名，经平台登记后回调签名值与证书（Base64）及平台签名流水号
	 */
	public void signature(byte[] data, String businessUserID, String businessCode, String businessType,
			String businessNo, String pin) {
		final Context caller = context;
		// Created first and carried through every path, so even error callbacks include
		// businessNo.
		final SignResultVo signResultVo = new SignResultVo();
		signResultVo.setBusinessNo(businessNo);
		// A null data array fails fast with "-1", the same as a rejected id or pin.
		if (data == null || !StringUtil.checkNull(new String[] { businessUserID, pin })) {
			deliverSign(caller, signResultVo, "-1", "参数不能为空");
			return;
		}
		ServiceFactory factory = ServiceFactoryImpl.getInstance(caller);
		SecuritySDKService sdk = factory.getSecuritySDKService(ConstantPartOfURL.sdk_switch);
		String containerId = containerOf(caller, businessUserID);
		byte[] sign;
		try {
			// signType 1 with an empty signStructType, so per SecuritySDKService this is a raw DER
			// SM2 signature, not PKCS#7. Signing is local and synchronous, and a wrong pin
			// surfaces as SEHelperException, reported as "-2" with no network call.
			sign = sdk.signature(com.renlelio.www.mobileshieldsdk.util.StringUtil.getAlgorithm(), 1, data, pin,
					containerId, "", "");
		} catch (SEHelperException e) {
			deliverSign(caller, signResultVo, "-2", e.getMessage());
			return;
		}
		signResultVo.setSignData(Base64.encodeToString(sign, Base64.NO_WRAP));
		// The certificate is looked up with the appId held in Variables, not with an argument.
		signResultVo.setSignCert(sdk.getCert(Variables.appId, 0, containerId));
		JSONObject params = ShieldSDK.params(businessUserID, businessCode, null);
		try {
			params.put("businessType", businessType);
			params.put("businessNo", businessNo);
			// Both the data and the signature go to the platform as NO_WRAP Base64, so neither
			// contains line breaks.
			params.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
			params.put("signData", signResultVo.getSignData());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		factory.getExternalITFService(ConstantPartOfURL.net_switch).request(ConstantPartOfURL.signature, params,
				new ExternalITFServiceNormalImpl.NetResult() {
					@Override
					public void getSuccessResult(NetResultVo result) {
						// The platform's signNo is added to the same result that already holds the
						// signature and certificate.
						signResultVo.setSignNo(result.getData().optString("signNo"));
						deliverSign(caller, signResultVo, "0", "签名成功");
					}

					@Override
					public void getFailResult(NetResultVo result) {
						deliverSign(caller, signResultVo, result.getResultCode(), result.getResultDesc());
					}
				});
	}

	/**
	 * 核对口令后从平台下载业务用户的证书存入本机
	 */
	public void downLoadCer(String businessUserID, String businessCode, String pin) {
		final Context caller = context;
		final SecuritySDKService sdk = ServiceFactoryImpl.getInstance(caller)
				.getSecuritySDKService(ConstantPartOfURL.sdk_switch);
		final String containerId = containerOf(caller, businessUserID);
		// The pin is checked locally before any request; any non-zero answer is reported as "-2".
		if (sdk.verifyPin(pin, containerId) != 0) {
			deliverDownLoad(caller, "-2", "口令错误或证书不存在");
			return;
		}
		// Reuses the queryCert endpoint and imports its cert field into the existing container.
		ServiceFactoryImpl.getInstance(caller).getExternalITFService(ConstantPartOfURL.net_switch)
				.request(ConstantPartOfURL.queryCert, ShieldSDK.params(businessUserID, businessCode, null),
						new ExternalITFServiceNormalImpl.NetResult() {
							@Override
							public void getSuccessResult(NetResultVo result) {
								sdk.importCert(containerId, result.getData().optString("cert"));
								deliverDownLoad(caller, "0", "下载证书成功");
							}

							@Override
							public void getFailResult(NetResultVo result) {
								deliverDownLoad(caller, result.getResultCode(), result.getResultDesc());
							}
						});
	}

	/**
	 * Reverses the mappings written by a successful apply: user plus algorithm gives the equipment
	 * id, then equipment id plus user gives the container id.
	 */
	private static String containerOf(Context context, String businessUserID) {
		SecurePreOperate securePreOperate = new SecurePreOperate(context);
		String equipmentID = securePreOperate.getPlatCode(businessUserID
				+ com.renlelio.www.mobileshieldsdk.util.StringUtil.getAlgorithm() + "EquipmentID");
		return securePreOperate.getPlatCode(equipmentID + businessUserID + "ContainerId");
	}

	/**
	 * These helpers do nothing when the caller lacks the callback interface, so the result is
	 * dropped without notice.
	 */
	private static void deliverApply(Context caller, String code, String desc) {
		if (caller instanceof ApplyCertSynResultVo) {
			((ApplyCertSynResultVo) caller).applyCertSynCallBack(resultVo(code, desc));
		}
	}

	private static void deliverDownLoad(Context caller, String code, String desc) {
		if (caller instanceof DownLoadCerResultVo) {
			((DownLoadCerResultVo) caller).downLoadCerCallBack(resultVo(code, desc));
		}
	}

	private static void deliverSign(Context caller, SignResultVo signResultVo, String code, String desc) {
		signResultVo.setResultCode(code);
		signResultVo.setResultDesc(desc);
		if (caller instanceof SignatureResultVo) {
			((SignatureResultVo) caller).signatureCallBack(signResultVo);
		}
	}

	/**
	 * Builds the SDK's sdkresultvo.ResultVo, not the SecureCredential bean of the same name.
	 */
	private static ResultVo resultVo(String code, String desc) {
		ResultVo resultVo = new ResultVo();
		resultVo.setResultCode(code);
		resultVo.setResultDesc(desc);
		return resultVo;
	}
}
