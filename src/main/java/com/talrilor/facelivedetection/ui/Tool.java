/*
 * Runs one face identity check from launch to result. It reads the caller's extras and starts the
 * liveness detection screen. When that screen passes, it fetches a server timestamp by GET, then
 * posts the encoded image with the user's details and a signature. Both network replies come back
 * through onFinsh, told apart by their tag, and the first reply triggers the second request. A
 * failed detection, a network error, an unreadable reply or a server verdict each fills one
 * AutheResultVo, hands it to the static callback in AuthTools and finishes the activity.
 */
package com.talrilor.facelivedetection.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import com.hisign.CTID.facelivedetection.CTIDLiveDetectActivity;
import com.hisign.CTID.utilty.SharedPreferencesCTID;
import com.talrilor.facelivedetection.R;
import com.talrilor.facelivedetection.utils.AuthTools;
import com.talrilor.facelivedetection.utils.AutheResultVo;
import com.talrilor.facelivedetection.utils.JsonRequestUtils;
import com.talrilor.facelivedetection.utils.JsonUtilCallBack;
import com.talrilor.facelivedetection.utils.MatchUtil;
import com.talrilor.facelivedetection.utils.NormalPostRequest;
import com.talrilor.facelivedetection.utils.ParameterUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class Tool extends Activity implements JsonUtilCallBack {
	private static final String TAG = Tool.class.getSimpleName();
	/**
	 * Request tags passed to the network helpers and echoed back to onFinsh: IDENTITY_AUTH marks
	 * the timestamp reply and IDENTITY_OK the identity check reply.
	 */
	private static final int IDENTITY_OK = 1002;
	private static final int IDENTITY_AUTH = 1001;
	/**
	 * Request code that onActivityResult matches to recognise the liveness screen's result.
	 */
	private static final int LIVENESSDETECTION_REQCODE = 20;
	RelativeLayout parent;
	MediaPlayer mediaPlayerfail;
	private String appid;
	private String appkey;
	private String name;
	private String businessUserID;
	private String idCardNum;
	private String baseUrl;
	private byte[] mSuiJiShuShuJu;
	private String mIsFornt = "0";
	private String mIsUpDown = "0";
	/**
	 * Built when detection passes and holds the encoded image. onFinsh adds the remaining fields
	 * to this same map, so it must exist before the timestamp reply arrives.
	 */
	private Map<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waitting_layout);
		baseUrl = getString(R.string.face_base_url);
		parent = (RelativeLayout) findViewById(R.id.parent);
		// 参数初始化
		Bundle bundle = getIntent().getExtras();
		appid = bundle.getString("appid", "");
		appkey = bundle.getString("appkey", "");
		name = bundle.getString("name", "");
		businessUserID = bundle.getString("businessUserID", "");
		idCardNum = bundle.getString("idCardNum", "");
		// Missing keys fall back to "0" for these two flags.
		mIsFornt = bundle.getString("mIsFornt", "0");
		mIsUpDown = bundle.getString("mIsUpDown", "0");
		// Both flags are saved to shared preferences here, and are also passed in the launch
		// bundle in startLiveDect.
		SharedPreferencesCTID.setHeaderPath(getApplicationContext(), "mIsFornt", mIsFornt);
		SharedPreferencesCTID.setHeaderPath(getApplicationContext(), "mIsUpDown", mIsUpDown);

		startLiveDect();
	}

	/**
	 * 开始检测
	 */
	private void startLiveDect() {
		Intent intent = new Intent();
		intent.setClass(Tool.this, CTIDLiveDetectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putByteArray("randomNomber", mSuiJiShuShuJu);
		//正反面
		bundle.putString("mIsFornt", mIsFornt);
		bundle.putString("mIsUpDown", mIsUpDown);
		
		// The options travel as a nested bundle under the "mSet" key rather than as flat extras.
		intent.putExtra("mSet", bundle);
		startActivityForResult(intent, LIVENESSDETECTION_REQCODE);
	}

	private AutheResultVo resultVo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A fresh result object is made for each returned activity; onError and identityAuthData
		// create one only if this has not run.
		resultVo = new AutheResultVo();
		if (requestCode == LIVENESSDETECTION_REQCODE) {

			if (resultCode == RESULT_OK) { // OK
				Bundle bundle2 = data.getBundleExtra("result");
				boolean TG = bundle2.getBoolean("check_pass");
				String value = bundle2.getString("mBadReason");
				// A failed check maps the reason code to a message, falls back to a generic
				// message for unknown codes, and reports code "-1" without any network call.
				if (TG == false) {
					if (value.equalsIgnoreCase("001")) {
						resultVo.setResultDescribe("抱歉！请确保人脸始终在屏幕中");
					} else if (value.equalsIgnoreCase("002")) {
						resultVo.setResultDescribe("抱歉！请确保屏幕中只有一张脸");
					} else if (value.equalsIgnoreCase("003")) {
						resultVo.setResultDescribe("抱歉！您的动作不符合");
					} else if (value.equalsIgnoreCase("004")) {
						resultVo.setResultDescribe("抱歉！您的照片损坏太大");
					} else if (value.equalsIgnoreCase("005")) {
						resultVo.setResultDescribe("抱歉！您周围的环境光线过暗");
					} else if (value.equalsIgnoreCase("006")) {
						resultVo.setResultDescribe("抱歉！您周围的环境光线过亮");
					} else if (value.equalsIgnoreCase("007")) {
						resultVo.setResultDescribe("活检受到攻击");
					} else if (value.equalsIgnoreCase("008")) {
						resultVo.setResultDescribe("抱歉！超时");
					} else if (value.equalsIgnoreCase("009")) {
						resultVo.setResultDescribe("获取随机数失败");
					} else if (value.equalsIgnoreCase("101")) {
						resultVo.setResultDescribe("抱歉！请您保持静止不动");
					} else if (value.equalsIgnoreCase("010")) {
						resultVo.setResultDescribe("获取认证证书失败");
					} else {
						resultVo.setResultDescribe("抱歉！动作不符合要求");
					}
					resultVo.setResultCode("-1");
					resultVo.setAutheResult(false);
					AuthTools.autheCallBack.authResult(resultVo);
					finish();
					return;
				}

				byte[] pic_thumbnail = bundle2.getByteArray("pic_thumbnail");
				byte[] pic_result = bundle2.getByteArray("encryption");
				// The request chain starts only when both the thumbnail and the encrypted image
				// came back, and only the encrypted bytes are sent.
				if (pic_thumbnail != null && pic_result != null) {
					String imgBase64 = new String(Base64.encode(pic_result, Base64.DEFAULT));
					// Shows the waiting layout while the two requests run.
					parent.setVisibility(View.VISIBLE);
					String url = baseUrl + "sauth/v1/getTimestamp?appId=" + appid;
					params = new HashMap<>();
					params.put("pic", imgBase64);
					JsonRequestUtils.jsonRequset(IDENTITY_AUTH, url, this, this);
				}
			} else { // ERROR
				// Any result code other than RESULT_OK, such as the user backing out, is reported
				// as "-2".
				resultVo.setResultDescribe("抱歉！动作不符合要求");
				resultVo.setResultCode("-2");
				resultVo.setAutheResult(false);
				AuthTools.autheCallBack.authResult(resultVo);
				finish();
			}
		}

	}

	@Override
	public void onFinsh(JSONObject response, int tag) {
		switch (tag) {
		case IDENTITY_AUTH:
			// getTimestamp yields an empty string when the reply is not "Success" or cannot be
			// parsed, and the request still goes ahead with that value.
			String timestamp = getTimestamp(response);
			// 身份认证
			params.put("businessUserID", businessUserID);
			params.put("appId", appid);
			params.put("name", name);
			params.put("pno", idCardNum);
			params.put("authLevel", "2"); // 认证等级
			params.put("timestamp", timestamp);
			// The signature is put last, so getSignData sees every other field already in the map,
			// including the image added in onActivityResult.
			params.put("signature", ParameterUtil.getSignData(params, appkey));
			String url = baseUrl + "sauth/v1/identityAuth";
			
			// The tag IDENTITY_OK routes this reply to identityAuthData.
			NormalPostRequest.jsonPostRequset(IDENTITY_OK, url, this, this, params);
			break;
		case IDENTITY_OK:
			identityAuthData(response);
			break;
		}
	}

	@Override
	public void onError(String error) {
		// An error can come from either request; by then the result object normally exists from
		// onActivityResult.
		if (resultVo == null) {
			resultVo = new AutheResultVo();
		}
		// "202" marks a network failure, distinct from "201" for an unreadable reply in
		// identityAuthData.
		resultVo.setResultCode("202");
		resultVo.setResultDescribe("网路访问异常");
		resultVo.setAutheResult(false);
		AuthTools.autheCallBack.authResult(resultVo);
		finish();
	}

	private void identityAuthData(JSONObject json) {
		if (resultVo == null) {
			resultVo = new AutheResultVo();
		}
		try {
			String resultCode = json.getString("resultCode");
			String resultMessage = json.getString("resultMessage");
			// If any of these three keys is missing, an exception is thrown and lands in the
			// catch, which reports code "201".
			String errCode = json.getString("errCode");

			// The server's errCode and message are the defaults. An "N" verdict that carries an
			// authCode replaces the message with the text MatchUtil derives.
			resultVo.setResultCode(errCode);
			resultVo.setResultDescribe(resultMessage);
			// When resultCode is not "Success", autheResult is not set here and keeps the object's
			// initial value.
			if (resultCode.equals("Success")) {
				String authResult = json.getJSONObject("content").getString("authResult");
				// Only "Y" sets a pass; a verdict other than "Y" or "N" leaves the flag untouched.
				if("Y".equals(authResult)){
					resultVo.setAutheResult(true);
				}else if("N".equals(authResult)){
					resultVo.setAutheResult(false);
					String authCode = null;
					if(json.getJSONObject("content").has("authCode")){
						authCode = json.getJSONObject("content").getString("authCode");
						resultVo.setResultDescribe(MatchUtil.matchResult(authCode));
					}
				}
			} 
			AuthTools.autheCallBack.authResult(resultVo);
			finish();
		} catch (JSONException e) {
			resultVo.setResultCode("201");
			resultVo.setResultDescribe(e.toString());
			resultVo.setAutheResult(false);
			AuthTools.autheCallBack.authResult(resultVo);
			finish();
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 获取时间戳
	 * 
	 * @param js 返回JSONObject
	 * @return 时间戳，失败时为空字符串
	 */
	private String getTimestamp(JSONObject js) {
		// Stays empty unless the reply says Success and carries content.timestamp; JSON errors are
		// swallowed.
		String timestamp = "";
		try {
			String resultCode = js.getString("resultCode");
			if (resultCode.equals("Success")) {
				timestamp = js.getJSONObject("content").getString("timestamp");
			} else {
				String resultMessage = js.getString("resultMessage");
			}
		} catch (JSONException e) {
		}
		return timestamp;
	}
}
