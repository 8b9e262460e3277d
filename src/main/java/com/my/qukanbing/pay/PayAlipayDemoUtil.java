/*
 * Starts a demo Alipay payment. Callers use getInstance, then init, then pay. init stores the
 * order type, amount, the Intent to open on success and the host's fragment manager and activity.
 * pay(1) installs payAlipayPayInterface and posts DoPayDemo to the sub platform's HTTPS URL. The
 * returned orderInfo and sign go to alipaying from PayUtil. The outcome comes back through the
 * interface to alipayResult, which shows a tip and opens the stored Intent on success.
 */
package com.my.qukanbing.pay;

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
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 支付工具类
 */
public class PayAlipayDemoUtil extends PayUtil{

    private static PayAlipayDemoUtil instance;
    int poType = 0;
    String poAllPrice = "";
    Activity activity;
    Intent intent;

    /**
     * Each call builds a new object and replaces the static field. init must therefore be called
     * on the object this returns.
     */
    public static PayAlipayDemoUtil getInstance() {
        instance = new PayAlipayDemoUtil();
        return instance;

    }

    /**
     * This must run before pay, since getActivitys and the loading UI rely on the activity and
     * fragment manager set here.
     */
    public PayAlipayDemoUtil init(FragmentManager fragmentManager, Activity act, int poType, String poAllPrice, Intent intent) {
        this.poType = poType;
        this.poAllPrice = poAllPrice;

        this.activity = act;
        this.intent = intent;
        setMyFragmentManager(fragmentManager);
        setParentActivity(activity);
        return this;
    }

    /**
     * Only type 1 is handled; any other value does nothing.
     */
    public void pay(int pay_type) {
        switch (pay_type) {
            case 1://支付宝支付
                setPayInterface(payAlipayPayInterface);
                DoPayDemo(poType,poAllPrice);//支付demo
                break;
        }
    }

    /**
     * Errors show as "reason(code)". For example, a network error shows "网络连接错误(-1)".
     */
    PayInterface payAlipayPayInterface = new PayInterface() {

        @Override
        public void onError(int erroCode, Object reason) {
            super.onError(erroCode, reason);
            Utils.showTipError(reason + "(" + erroCode + ")");
        }

        @Override
        public void onAlipayPayComplete(int what, Object obj) {
            super.onAlipayPayComplete(what, obj);
            alipayResult(what, obj);
        }
    };

    public void alipayResult(int what, Object obj) {
        // The loading indicator is hidden first, whatever the result.
        hideLoading();
        switch (what) {
            case 1:
                PayResult payResult = new PayResult((String) obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Utils.showTipSuccess("支付成功");
                    // Without an Intent, success only shows the tip and the current screen stays
                    // open.
                    if (intent != null) {
                        Utils.start_Activity(getActivitys(), intent);
                        getActivitys().finish();
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // Status 8000 is not treated as success or failure. It only shows a
                    // "confirming" tip.
                    Utils.showTipError("支付结果确认中");
                } else {
                    Utils.showTipError("支付失败");
                }
                break;
        }
    }

    private void DoPayDemo(int poType, String poAllPrice) {
        // Sends the order type and amount with pay type 2. onBefore shows loading and onAfter
        // hides it.
        RequestParams params = new RequestParams(getActivitys(), "DoPayDemo");
        params.put("poType", poType);
        params.put("poAllPrice", poAllPrice);
        params.put("poPayType", 2);
        OkGo.post(RequestParams.getSubHttpsPlatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        AlipayDoPayBean bean = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<AlipayDoPayBean>() {
                        }.getType());
                        // The server-built orderInfo and sign are passed unchanged to the Alipay
                        // call.
                        alipaying(getActivitys(), bean.getOrderInfo(), bean.getSign());
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        // The error code and message are joined without a separator and reported
                        // with code -1.
                        if (PayAlipayDemoUtil.this.payInterface != null)
                            PayAlipayDemoUtil.this.payInterface.onError(-1, jsonBean.getErrorcode() + jsonBean.getMsg());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (PayAlipayDemoUtil.this.payInterface != null)
                            PayAlipayDemoUtil.this.payInterface.onError(-1, "网络连接错误");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
        });
    }
}
