/*
 * Pays an outpatient appointment order through Alipay. The intended order is getInstance, then
 * init, then pay(1). init stores the order number and host activity; pay installs
 * payAlipayPayInterface and posts "ThirdAlipayDoPay" to the main platform URL. A successful
 * response is parsed into order info and a sign, which are passed to alipaying. The listener's
 * onAlipayPayComplete forwards to alipayResult, which maps the Alipay result status to a tip and
 * finishes the host activity.
 */
package com.my.qukanbing.pay.gouyao;

import android.app.Activity;
import android.app.FragmentManager;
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

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 门诊预约：支付宝付款
 */
public class GouyaoPayAppointAlipayUtil extends PayUtil {

    private static GouyaoPayAppointAlipayUtil instance;

    Activity activity;
    String poNo = "";

    /**
     * Each call builds a new object and overwrites the static field, so no order number or
     * activity carries over from an earlier payment; init must run before pay.
     */
    public static GouyaoPayAppointAlipayUtil getInstance() {
        instance = new GouyaoPayAppointAlipayUtil();
        return instance;
    }

    public GouyaoPayAppointAlipayUtil init(FragmentManager fragmentManager, Activity activity, String poNo){
        this.poNo = poNo;
        this.activity = activity;
        setMyFragmentManager(fragmentManager);
        setParentActivity(activity);

        return this;
    }

    /**
     * Only needInsurance == 1 starts anything; any other value returns without a request. The
     * listener is set first because the request's onFail and onError report through payInterface.
     */
    public void pay(int needInsurance){
        if(needInsurance == 1){
            setPayInterface(payAlipayPayInterface);
            alipayDoPayRequest(poNo, RequestParams.getMainplatformUrl());
        }
    }

    /**
     * 支付宝支付进度监听
     */
    PayUtil.PayInterface payAlipayPayInterface = new PayUtil.PayInterface() {

        @Override
        public void onError(int flag, Object obj) {
            super.onError(flag, obj);
            // The message is followed by its flag in parentheses, e.g. a network failure shows
            // "网络连接错误(-1)".
            Utils.showTipError(obj+"("+flag+")");

        }

        @Override
        public void onAlipayPayComplete(int code, Object msg) {
            super.onAlipayPayComplete(code, msg);
            alipayResult(code, msg);
        }
    };

    /**
     * 处理支付结果，支付结束业务完毕
     * @param what
     * @param obj
     */
    public void alipayResult(int what, Object obj ){
        hideLoading();

        // Only code 1 is handled; any other code just hides the loading view and leaves the
        // activity open.
        switch (what) {
            case 1: {
                // obj is cast to String, so this branch expects the raw Alipay result string.
                PayResult payResult = new PayResult((String) obj);
                payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    Utils.showTipSuccess("支付成功");

                    // Only success calls setResult(RESULT_OK) before finishing, so the caller can
                    // tell success apart from the 8000 and failure paths, which finish without
                    // setting a result.
                    getActivitys().setResult(Activity.RESULT_OK);
                    getActivitys().finish();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Utils.showTipError("支付结果确认中");

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Utils.showTipError("支付失败");
                    }
                    // Both the pending ("8000") and failed cases close the screen the same way
                    // after their different tips.
                    getActivitys().finish();
                }
                break;
            }

        }
    }


    @Override
    public void alipayDoPayRequest(String poNo, String url){

        RequestParams params = new RequestParams(getActivitys(), "ThirdAlipayDoPay");
        params.put("poNo", poNo);
        // Tagging with this lets OkGo requests be cancelled by this object's tag.
        OkGo.post(url).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                // The loading view shown here is hidden in onAfter, which OkGo runs after success
                // and failure alike.
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);

                Gson gson = new Gson();
                Type type = new TypeToken<AlipayDoPayBean>(){}.getType();
                AlipayDoPayBean bean = gson.fromJson(jsonBean.getResponse(), type);
                alipaying(getActivitys(), bean.getOrderInfo(), bean.getSign());
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                if(payInterface != null){
                    // The error text is the error code directly followed by the server message,
                    // reported with flag -1.
                    payInterface.onError(-1, jsonBean.getErrorcode()+jsonBean.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A transport failure shows an empty tip, then reports a fixed network-error
                // message with flag -1.
                Utils.showTipEmpty();
                if(payInterface != null){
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
