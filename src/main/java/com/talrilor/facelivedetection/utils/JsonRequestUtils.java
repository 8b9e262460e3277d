/*
 * Sends a GET request through Volley and passes the parsed JSON reply, or the error message, to a
 * JsonUtilCallBack together with the caller's tag.
 */
package com.talrilor.facelivedetection.utils;

import android.app.Activity;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * 
 * 请求工具类
 * 
 */
public class JsonRequestUtils {
	public static RequestQueue mRequestQueue;

	public static void jsonRequset(final int tag, String url, final JsonUtilCallBack httpUtilCallBack, Activity context) {
		Log.d("reqlog", "url-->" + url);

		// The queue is created once from the first activity given and shared by every later call.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}

		Response.Listener<JSONObject> oklistener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject object) {
				httpUtilCallBack.onFinsh(object, tag);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				httpUtilCallBack.onError(volleyError.getMessage());
			}
		};
		// A null body makes Volley send this as a GET.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, oklistener, errorListener);
		// Uses a 50 second timeout with one retry; the multiplier of 1.5 raises the retry's
		// timeout to 50000 + 75000 = 125000 ms.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.5f));
		mRequestQueue.add(jsonObjectRequest);
	}

}
