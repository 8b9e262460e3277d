/*
 * A Volley request that POSTs a string map as form fields and parses the reply body into a
 * JSONObject. The static jsonPostRequset builds one and wires its success and error replies to a
 * JsonUtilCallBack with the caller's tag. It queues the request on a queue of its own, separate
 * from the one in JsonRequestUtils.
 */
package com.talrilor.facelivedetection.utils;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalPostRequest extends Request<JSONObject> {
	public static RequestQueue mRequestQueue;

	/**
	 * Volley form-encodes what getParams returns as the POST body, so this map is the whole
	 * request content.
	 */
	private Map<String, String> mMap;
	private Response.Listener<JSONObject> mListener;

	public NormalPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, with Volley's default when the
			// header gives none.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Cache headers are parsed from the response so Volley can apply its caching rules.
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Decoding failures and JSON failures both become a ParseError, which Volley delivers
			// to the error listener and so to onError.
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley calls this on the main thread with the already parsed object.
		mListener.onResponse(response);
	}

	public static void jsonPostRequset(final int tag, String url, final JsonUtilCallBack httpUtilCallBack, Activity context,
			Map map) {
		Log.d("reqlog", "url-->" + url);

		// Created lazily from the first activity passed and reused afterwards.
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

		NormalPostRequest jsonObjectRequest = new NormalPostRequest(url, oklistener, errorListener, map);
		// Same policy as the GET helper: a 50 second timeout with one retry.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.5f));
		mRequestQueue.add(jsonObjectRequest);
	}

}
