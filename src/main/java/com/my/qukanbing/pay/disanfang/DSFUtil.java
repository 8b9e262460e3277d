/*
 * Holds, as one shared instance, the payment data that an external caller passes in an Intent, and
 * relays the outcome back. init fills a fresh DisanfangBean from the extras. checkSign then
 * compares the bean's sign() result with the passed sign, and safecheck posts the bean as JSON to
 * the main platform, forwarding each callback to the given RequestInterface. inform stores a code
 * and message and wakes the Handler set by setHandler, and getIntent wraps the message for the
 * caller. pd is null until init runs.
 */
package com.my.qukanbing.pay.disanfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestInterface;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.disanfang.bean.DisanfangBean;

import okhttp3.Call;
import okhttp3.Response;

public class DSFUtil {
	private Handler handler;
	/**
	 * Each init call replaces this bean; getPd, checkSign and safecheck read it.
	 */
	DisanfangBean pd;
	public static DSFUtil instance;
	public int resultCode;
	public String resultMsg;
	/**
	 * 获取单例
	 */
	public static DSFUtil getInstance(){
		if(instance==null){
			instance=new DSFUtil();
		}
		return instance;
	}
	
	public void init(Intent intent) {
		pd=new DisanfangBean();
		String appNames = intent.getStringExtra("appName");
		Log.e("appNames", "" + appNames);
		String packageNames = intent.getStringExtra("packageName");
		Log.e("packageNames", "" + packageNames);
		String successActivitys = intent.getStringExtra("successActivity");
		Log.e("successActivitys", "" + successActivitys);
		String appIds = intent.getStringExtra("appId");
		Log.e("appIds", "" + appIds);
		String bodys = intent.getStringExtra("body");
		Log.e("bodys", "" + bodys);
		String cardIds = intent.getStringExtra("cardId");
		Log.e("cardIds", "" + cardIds);
		String hiFeeNos = intent.getStringExtra("hiFeeNo");
		Log.e("hiFeeNos", "" + hiFeeNos);
		String insCodes = intent.getStringExtra("insCode");
		Log.e("insCodes", "" + insCodes);
		String mch_ids = intent.getStringExtra("mch_id");
		Log.e("mch_ids", "" + mch_ids);
		String notice_urls = intent.getStringExtra("notice_url");
		Log.e("notice_urls", "" + notice_urls);
		String out_trade_nos = intent.getStringExtra("out_trade_no");
		Log.e("out_trade_nos", "" + out_trade_nos);
		String sigkeys = intent.getStringExtra("sigkey");
		String totalAmounts = intent.getStringExtra("totalAmount");
		Log.e("totalAmounts", "" + totalAmounts);
		String signs = intent.getStringExtra("sign");
		Log.e("signs", "" + signs);
		// Reads key poTypes and defaults to 5 when it is absent; no appointment extras are read
		// here.
		int poTypes = intent.getIntExtra("poTypes", 5);
		Log.e("poTypes", "" + poTypes);
		pd.setAppName(appNames);
		pd.setPackageName(packageNames);
		pd.setSuccessActivity(successActivitys);
		pd.setAppId(appIds);
		pd.setBody(bodys);
		pd.setCardId(cardIds);
		pd.setHiFeeNo(hiFeeNos);
		pd.setInsCode(insCodes);
		pd.setMch_id(mch_ids);
		pd.setNotice_url(notice_urls);
		pd.setOut_trade_no(out_trade_nos);
		pd.setSigkey(sigkeys);
		pd.setTotalAmount(totalAmounts);
		pd.setPoType(poTypes);
		pd.setSign(signs);
	}

	public DisanfangBean getPd() {
		return pd;
	}

	/**
	 * Needs init first; equals is called on the result of sign(), so a null sign extra gives false
	 * rather than an error.
	 */
	public boolean checkSign() {
		String sign = pd.sign();
		return sign.equals(pd.getSign());
	}
	
	public void safecheck(Activity activity,final RequestInterface requestInterface){
		RequestParams params=new RequestParams(activity, "tesumDoPay");
		params.put("biz_content",pd.toJSONString());
		params.put("action", "third");
		// Sends the same request as the appointment variant: method tesumDoPay, action third, with
		// the body under biz_content; when requestInterface is null the response is ignored.
		OkGo.post(RequestParams.getMainplatformUrl()).tag("tesumDoPaythird").params(params.getParams()).execute(new RequestCallback() {
			
			@Override
			public void onBefore(BaseRequest request) {
				if (requestInterface !=null) {
					requestInterface.start();
				}
			}
			@Override
			public void onSuccess(ResponseBean jsonBean) {
				if (requestInterface !=null) {
					requestInterface.success(jsonBean);
				}
			}
			@Override
			public void onFail(ResponseBean jsonBean) {
				if (requestInterface !=null) {
					requestInterface.fail(jsonBean);
				}
			}
			
			@Override
			public void onError(Call call, Response response, Exception e) {
				if (requestInterface !=null) {
					requestInterface.error("网络连接失败");
				}
			}
			
			@Override
			public void onAfter(String s, Exception e) {
				if (requestInterface !=null) {
					requestInterface.end();
				}
			}
		});
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	
	/**
	 * The empty message with what 8080 carries nothing, so the receiver must read resultCode and
	 * resultMsg, which are stored before sending.
	 */
	public void inform(int code,String msg){
		resultCode=code;
		resultMsg=msg;
		if(handler!=null){
			handler.sendEmptyMessage(8080);
		}
	}
	/**
	 * Returns a new Intent that holds only resultMsg.
	 */
	public Intent getIntent() {
		Intent intent = new Intent();
		intent.putExtra("resultMsg", resultMsg);
		return intent;
	}
	
}
