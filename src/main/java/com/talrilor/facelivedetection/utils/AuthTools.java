/*
 * Entry point for the host app: it stores the calling activity and the result callback in static
 * fields, then launches Tool with the caller's parameters as extras. The constructor must run
 * before identityAuth, because the launch uses the stored activity. Tool later reports through the
 * stored callback.
 */
package com.talrilor.facelivedetection.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talrilor.facelivedetection.ui.Tool;

/**
 * SDK 对外操作类
 */
public class AuthTools {
	private static Activity context;

	public static AutheCallBack autheCallBack;

	public AuthTools(Activity context) {
		AuthTools.context = context;
	}

	/**
	 * 身份认证
	 * 
	 * @param businessUserID
	 *            用户的userID
	 * @param AppID
	 *            分配给集成方的AppID
	 * @param AppKey
	 *            分配给集成方的Key
	 * @param name
	 *            待认证的用户名
	 * 
	 * @param autheCallBack
	 *            进入认证的回调
	 */
	public void identityAuth(final String businessUserID,final String AppID, final String AppKey,
			final String name, final String idCardNum, final String mIsFornt,
			final String mIsUpDown, AutheCallBack autheCallBack) {
		Log.d("kq", "identityAuth");
		// Stored statically so Tool, a separate activity, can reach it; a later call replaces the
		// earlier callback.
		AuthTools.autheCallBack = autheCallBack;
		Intent intent = new Intent(context, Tool.class);
		Bundle bundle = new Bundle();
		bundle.putString("appid", AppID);
		bundle.putString("appkey", AppKey);
		bundle.putString("name", name);
		bundle.putString("businessUserID", businessUserID);
		bundle.putString("idCardNum", idCardNum);
		bundle.putString("mIsFornt", mIsFornt);
		bundle.putString("mIsUpDown", mIsUpDown);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

}
