/*
 * Pays an existing order through Alipay by its poNo. init stores the poNo, the activity and an
 * Intent to open on success. pay(1) installs payAlipayPayInterface and calls the overridden
 * alipayDoPayRequest, which posts "ThirdAlipayDoPay", parses the returned order info and sign, and
 * hands them to alipaying. The Alipay outcome returns through onAlipayPayComplete to alipayResult,
 * which reads the result status and shows a tip or opens the stored Intent.
 */
package com.my.qukanbing.pay.disanfangappointnopre;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.alipay.PayResult;
import com.my.qukanbing.bean.AlipayDoPayBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @describe 挂号阿里支付
 */
public class PayAppointAlipayUtil extends PayUtil {

    private static PayAppointAlipayUtil instance;
    /**
     * Defaults to empty, so paying before init posts an empty poNo.
     */
    String poNo = "";
    Activity activity;
    /**
     * Screen opened after a successful payment; when null, success only shows the tip.
     */
    Intent intent;

    public static PayAppointAlipayUtil getInstance() {
        instance = new PayAppointAlipayUtil();
        return instance;
    }

    public PayAppointAlipayUtil init(FragmentManager manager, Activity activity, String poNo, Intent intent) {
        this.poNo = poNo;
        this.activity = activity;
        this.intent = intent;
        setMyFragmentManager(manager);
        setParentActivity(activity);
        return this;
    }

    /**
     * Only mode 1 starts a payment; other values do nothing.
     */
    public void pay(int mode) {
        switch (mode) {
            case 1:
                setPayInterface(payAlipayPayInterface);
                alipayDoPayRequest(poNo, RequestParams.getMainplatformUrl());
                break;
            default:
                break;
        }
    }

    PayInterface payAlipayPayInterface = new PayInterface() {
        @Override
        public void onError(int what, Object errorMsg) {
            super.onError(what, errorMsg);
            Utils.showTipError(errorMsg + "(" + what + ")");
        }

        @Override
        public void onAlipayPayComplete(int what, Object obj) {
            super.onAlipayPayComplete(what, obj);
            alipayResult(what, obj);
        }

    };

    /**
     * what == 1 carries the raw Alipay result string in obj; other values only hide loading.
     * Status "9000" is treated as paid, "8000" as still being confirmed, and anything else as
     * failed.
     */
    public void alipayResult(int what, Object obj) {
        hideLoading();
        switch (what) {
            case 1:
                PayResult payResult = new PayResult((String) obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    Utils.showTipSuccess("支付成功");
                    if (intent != null){
                        Utils.start_Activity(getActivitys(),intent);
                        // The current activity is finished after the success screen starts, so
                        // back does not return to the payment page.
                        getActivitys().finish();
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    //支付结果确认中
                    Utils.showTipError("支付结果确认中");
                } else {
                    //支付失败
                    Utils.showTipError("支付失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 阿里支付
     */
    @Override
    public void alipayDoPayRequest(String poNo, String baseUrl) {
        RequestParams params = new RequestParams(getActivitys(), "ThirdAlipayDoPay");
        params.put("poNo", poNo);
        // Tagging with this util lets OkGo cancel these requests by tag.
        PostRequest request = OkGo.post(baseUrl).tag(this).params(params.getParams());

        request.execute(new RequestCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                // Loading shown here is hidden in onAfter, which runs after success and failure
                // alike.
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                // orderInfo and sign from the response are what alipaying needs to open the Alipay
                // payment.
                AlipayDoPayBean detailBean = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<AlipayDoPayBean>() {

                }.getType());
                alipaying(getActivitys(), detailBean.getOrderInfo(), detailBean.getSign());
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                if (payInterface != null) {
                    // The error code and message are joined with no separator; payInterface is
                    // null if pay was never called, and then the failure is silent.
                    payInterface.onError(-1, jsonBean.getErrorcode() + jsonBean.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network failures always report code -1 with a fixed message.
                Utils.showTipEmpty();
                if (payInterface != null) {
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
