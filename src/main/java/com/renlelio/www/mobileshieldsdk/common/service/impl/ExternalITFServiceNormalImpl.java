/*
 * Sends JSON requests to the shield platform and hands each reply back on the main thread. request
 * starts a new thread per call. That thread runs post, which writes the parameters as a UTF-8 POST
 * and parses the reply into a NetResultVo, then posts the outcome to the main looper. There one of
 * the two callbacks is chosen by whether the result code is "0". checkInitSDK builds its
 * parameters from the user and equipment IDs and, only on success, copies them into the static
 * Variables fields.
 */
package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;
import com.renlelio.www.mobileshieldsdk.util.StringUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 联网的平台接口：后台线程POST JSON，应答在主线程回调
 */
public class ExternalITFServiceNormalImpl implements ExternalITFService {

	/**
	 * Two-way callback; request calls exactly one of the two methods, always on the main thread.
	 */
	public interface NetResult {
		void getSuccessResult(NetResultVo result);

		void getFailResult(NetResultVo result);
	}

	private final Context context;

	public ExternalITFServiceNormalImpl(Context context) {
		this.context = context;
	}

	@Override
	public void checkInitSDK(final NetResult netResult) {
		SecurePreOperate securePreOperate = new SecurePreOperate(context);
		// The static user ID wins; the stored one is read only when the static field is null or
		// empty.
		String userId = Variables.businessUserID;
		if (userId == null || "".equals(userId)) {
			userId = securePreOperate.getBusinessUserId("businessUserID");
		}
		final String businessUserID = userId;
		// The equipment ID key combines the user ID with the current algorithm, so the same user
		// under another algorithm reads a different entry.
		final String equipmentID = securePreOperate.getPlatCode(businessUserID
				+ StringUtil.getAlgorithm() + "EquipmentID");
		JSONObject params = new JSONObject();
		try {
			params.put("businessUserID", businessUserID);
			params.put("equipmentId", equipmentID);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		request(ConstantPartOfURL.checkInit, params, new NetResult() {
			@Override
			public void getSuccessResult(NetResultVo result) {
				// The globals are written only after the platform accepts the check, so a failed
				// check leaves the previous values in place.
				Variables.businessUserID = businessUserID;
				Variables.CipherEquipmentID = equipmentID;
				netResult.getSuccessResult(result);
			}

			@Override
			public void getFailResult(NetResultVo result) {
				netResult.getFailResult(result);
			}
		});
	}

	@Override
	public void request(final String path, final JSONObject params, final NetResult netResult) {
		// Bound to the main looper rather than the caller's, so callbacks land on the UI thread
		// even when request is called from a worker thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final NetResultVo result = post(path, params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Any code other than "0" goes to the fail callback, including the "-100"
						// that post sets on an exception and the empty code of a reply without
						// resultCode.
						if ("0".equals(result.getResultCode())) {
							netResult.getSuccessResult(result);
						} else {
							netResult.getFailResult(result);
						}
					}
				});
			}
		}).start();
	}

	private NetResultVo post(String path, JSONObject params) {
		NetResultVo result = new NetResultVo();
		try {
			// The base address ends with a slash and each path constant has none, so plain
			// concatenation forms the full address.
			HttpURLConnection conn = (HttpURLConnection) new URL(ConstantPartOfURL.url + path).openConnection();
			// Timeouts are in milliseconds: 15 s for connecting and 15 s for reading.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.toString().getBytes("UTF-8"));
			out.close();
			// Status 400 and above reads the error body instead, so a platform error reply can
			// still supply a resultCode.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONObject data = new JSONObject(body.toString("UTF-8"));
			result.setData(data);
			result.setResultCode(data.optString("resultCode"));
			result.setResultDesc(data.optString("resultDesc"));
		} catch (Exception e) {
			LogHelper.e("ExternalITFService", path + ":" + e);
			result.setResultCode("-100");
			result.setResultDesc("网络异常:" + e.getMessage());
		}
		return result;
	}
}
