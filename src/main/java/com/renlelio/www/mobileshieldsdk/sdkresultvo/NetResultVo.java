/*
 * Adds the parsed reply JSON to ResultVo; post sets it only when parsing succeeds, so it stays
 * null after a failure.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

import org.json.JSONObject;

/**
 * 手机盾平台的应答：结果码、描述与应答全文
 */
public class NetResultVo extends ResultVo {
	private JSONObject data;

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}
}
