/*
 * Singleton entry point to shield calls that need no pin: two asynchronous platform requests and
 * one local SM4 round trip. getInstance swaps the stored context on every call, and each method
 * copies it at call time. The two requests build their JSON body with params, send it through the
 * factory's platform service and map the NetResultVo to a result object. That object goes back to
 * the copied context only when it implements the matching callback interface.
 */
package com.renlelio.www.mobileshieldsdk;

import android.content.Context;

import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.interfaces.QueryCertResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.UpdateCertStatusResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;

import org.json.JSONObject;

/**
 * 手机盾中不需口令的接口。异步接口的结果回调给getInstance时传入的context（实现相应的结果接口时）
 */
public class ShieldSDK {
	private static ShieldSDK instance;
	private Context context;

	/**
	 * Not synchronized; the last context passed in is the one used by later calls.
	 */
	public static ShieldSDK getInstance(Context context) {
		if (instance == null) {
			instance = new ShieldSDK();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * 查询业务用户的证书状态
	 */
	public void queryCert(String businessUserID, String businessCode) {
		// Captured now, so a later getInstance with another context does not redirect this
		// request's callback.
		final Context caller = context;
		ServiceFactoryImpl.getInstance(caller).getExternalITFService(ConstantPartOfURL.net_switch)
				.request(ConstantPartOfURL.queryCert, params(businessUserID, businessCode, null),
						new ExternalITFServiceNormalImpl.NetResult() {
							@Override
							public void getSuccessResult(NetResultVo result) {
								CertResultVo certResultVo = new CertResultVo();
								certResultVo.setResultCode(result.getResultCode());
								certResultVo.setResultDesc(result.getResultDesc());
								// Only the success path fills certStatus; the fail path leaves it
								// unset.
								certResultVo.setCertStatus(result.getData().optString("certStatus"));
								deliver(certResultVo);
							}

							@Override
							public void getFailResult(NetResultVo result) {
								CertResultVo certResultVo = new CertResultVo();
								certResultVo.setResultCode(result.getResultCode());
								certResultVo.setResultDesc(result.getResultDesc());
								deliver(certResultVo);
							}

							private void deliver(CertResultVo certResultVo) {
								// A caller that does not implement QueryCertResultVo gets no
								// result at all.
								if (caller instanceof QueryCertResultVo) {
									((QueryCertResultVo) caller).queryCertCallBack(certResultVo);
								}
							}
						});
	}

	/**
	 * 更新业务用户证书的状态（0正常，10撤销）
	 */
	public void updateCertStatus(String businessUserID, String businessCode, int status) {
		final Context caller = context;
		ServiceFactoryImpl.getInstance(caller).getExternalITFService(ConstantPartOfURL.net_switch)
				.request(ConstantPartOfURL.updateCertStatus, params(businessUserID, businessCode, status),
						new ExternalITFServiceNormalImpl.NetResult() {
							@Override
							public void getSuccessResult(NetResultVo result) {
								// Success and failure share one mapping, so the caller tells them
								// apart by the result code.
								deliver(result);
							}

							@Override
							public void getFailResult(NetResultVo result) {
								deliver(result);
							}

							private void deliver(NetResultVo result) {
								ResultVo resultVo = new ResultVo();
								resultVo.setResultCode(result.getResultCode());
								resultVo.setResultDesc(result.getResultDesc());
								if (caller instanceof UpdateCertStatusResultVo) {
									((UpdateCertStatusResultVo) caller).updateCertStatusCallBack(resultVo);
								}
							}
						});
	}

	/**
	 * SM4（ECB）加密，并把密文解回以核对；结果中有密文与解回的明文
	 */
	public SymResultVo symEncrypt(String businessUserID, String businessCode, int algorithm, byte[] symKey,
			byte[] input) {
		SymResultVo symResultVo = new SymResultVo();
		// An invalid algorithm returns "-1" before any crypto is touched.
		if (!StringUtil.checkAlgorithm(algorithm)) {
			symResultVo.setResultCode("-1");
			symResultVo.setResultDesc("算法标识错误");
			return symResultVo;
		}
		try {
			SecuritySDKService sdk = ServiceFactoryImpl.getInstance(context).getSecuritySDKService(ConstantPartOfURL.sdk_switch);
			// Mode 111 with a null iv selects ECB, per SecuritySDKService. The ciphertext is then
			// decrypted back so the caller can compare decData with input.
			byte[] encData = sdk.symEncrypt(algorithm, 111, null, symKey, input);
			symResultVo.setEncData(encData);
			symResultVo.setDecData(sdk.symDecrypt(algorithm, 111, null, symKey, encData));
			symResultVo.setResultCode("0");
			symResultVo.setResultDesc("成功");
		} catch (Exception e) {
			symResultVo.setResultCode("-1");
			symResultVo.setResultDesc("加密失败:" + e.getMessage());
		}
		return symResultVo;
	}

	/**
	 * Also used by ShieldSDKWithPin. status is boxed so that null leaves the key out.
	 * params("u1","c1",10) holds businessUserID u1, businessCode c1 and status 10, while
	 * params("u1","c1",null) holds only the first two.
	 */
	static JSONObject params(String businessUserID, String businessCode, Integer status) {
		JSONObject params = new JSONObject();
		try {
			params.put("businessUserID", businessUserID);
			params.put("businessCode", businessCode);
			if (status != null) {
				params.put("status", status.intValue());
			}
		} catch (Exception e) {
			// The checked JSONException from put is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return params;
	}
}
