/*
 * Runs the Alipay payment of a third-party order. init stores the order number, activity and
 * follow-up Intent, and pay(1) installs a result listener and asks the main platform for signed
 * order info, which it hands to the Alipay flow in PayUtil. The listener's completion callback
 * lands in alipayResult, which on success opens the stored Intent and closes the current activity.
 */
package com.my.qukanbing.pay.disanfang;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.alipay.PayResult;
import com.my.qukanbing.bean.AlipayDoPayBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class DisanfangAlipayUtil extends PayUtil {
	private static DisanfangAlipayUtil instance;
	String poNo="";
	Activity activity;
	Intent intent;

	/**
	 * Builds a new instance on every call and replaces the static one, so order state is not
	 * carried between payments.
	 */
	public static DisanfangAlipayUtil getInstance() {
		instance = new DisanfangAlipayUtil();
		return instance;
	}

	public DisanfangAlipayUtil init(FragmentManager fragmentManager,Activity activity,String poNo,Intent intent) {
		this.poNo = poNo;
		this.activity=activity;
		this.intent=intent;
		setMyFragmentManager(fragmentManager);
		setParentActivity(activity);
		return this;
	}

	/**
	 * Only paymode 1 is handled; any other value does nothing.
	 */
	public void pay(int paymode) {
		if(paymode==1){
			this.setPayInterface(payAlipayPayInterface);
			alipayDoPayRequest(poNo, RequestParams.getMainplatformUrl());
		}
	}

	PayInterface payAlipayPayInterface = new PayInterface() {

		@Override
		public void onError(int flag, Object obj) {
			super.onError(flag, obj);
			// Shows the message with the flag appended, e.g. obj "timeout" and flag -1 give
			// "timeout(-1)".
			Utils.showTipError(obj+"("+flag+")");
		}

		@Override
		public void onAlipayPayComplete(int what, Object obj) {
			super.onAlipayPayComplete(what, obj);
			alipayResult(what, obj);
		}

	};

	public void alipayResult(int what, Object obj) {
		// Only what 1 is handled; any other code just hides the loading view.
		hideLoading();
		switch (what) {
		// 支付宝返回的支付结果
		case 1:
			PayResult payResult = new PayResult((String) obj);
			payResult.getResult();// 同步返回需要验证的信息
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Utils.showTipSuccess("支付成功");
				// With a null intent the user stays on the current page after success.
				if(intent!=null){
					Utils.start_Activity(getActivitys(), intent);
					getActivitys().finish();
				}
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Utils.showTipError("支付结果确认中");
			} else {
				Utils.showTipError("支付失败");
			}
			break;
		}
	}

	@Override
	public void alipayDoPayRequest(String poNo, String mainplatformUrl) {
		RequestParams params = new RequestParams(getActivitys(), "ThirdAlipayDoPay");
		params.put("poNo", poNo);
		OkGo.post(mainplatformUrl).tag(this).params(params.getParams()).execute(new RequestCallback() {
			
			@Override
			public void onBefore(BaseRequest request) {
				showLoading("");
			}
			@Override
			public void onSuccess(ResponseBean jsonBean) {
				super.onSuccess(jsonBean);
				// The response is parsed into an AlipayDoPayBean, and its orderInfo and sign go to
				// alipaying.
				AlipayDoPayBean bean=new Gson().fromJson(jsonBean.getResponse(), new TypeToken<AlipayDoPayBean>() {}.getType());
				alipaying(getActivitys(),bean.getOrderInfo(), bean.getSign());
			}

			@Override
			public void onFail(ResponseBean jsonBean) {
				if (payInterface !=null) {
					// The error code and message are joined with no separator before reaching
					// onError.
					payInterface.onError(-1, jsonBean.getErrorcode() + jsonBean.getMsg());
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				Utils.showTipEmpty();
				if (payInterface !=null) {
					payInterface.onError(-1, "网络连接错误");
				}
			}
			
			@Override
			public void onAfter(String s, Exception e) {
				hideLoading();
			}
		});
	}

}
