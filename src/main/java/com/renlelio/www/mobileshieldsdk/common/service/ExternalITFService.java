package com.renlelio.www.mobileshieldsdk.common.service;

import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;

import org.json.JSONObject;

/**
 * 手机盾平台接口；结果在主线程回调
 */
public interface ExternalITFService {
	/**
	 * 检查本机是否已为当前业务用户初始化（已申请证书），通过后设置Variables中的用户与设备
	 */
	void checkInitSDK(ExternalITFServiceNormalImpl.NetResult netResult);

	/**
	 * 以JSON提交到平台的path，结果码"0"为成功
	 */
	void request(String path, JSONObject params, ExternalITFServiceNormalImpl.NetResult netResult);
}
