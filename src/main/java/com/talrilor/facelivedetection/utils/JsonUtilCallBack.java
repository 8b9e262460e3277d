package com.talrilor.facelivedetection.utils;

import org.json.JSONObject;

/**
 * 接口回调
 */
public interface JsonUtilCallBack {
	// 请求结果
	 void onFinsh(JSONObject js, int tag);

	// 网络请求异常
	 void onError(String errorinfo);

}
