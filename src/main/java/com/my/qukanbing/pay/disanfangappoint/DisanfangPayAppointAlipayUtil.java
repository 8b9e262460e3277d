/*
 * Runs the Alipay side of an appointment payment. It asks the main platform for a signed order for
 * poNo, passes it to the inherited alipaying call, and interprets the result status. init must run
 * before pay, because pay reads poNo and the request uses the activity passed to
 * setParentActivity. When pay(1) runs, it installs payAlipayPayInterface and posts
 * "ThirdAlipayDoPay". A successful response is parsed into AlipayDoPayBean, and its order info and
 * sign go to alipaying. The interface's onAlipayPayComplete forwards to alipayResult. On status
 * 9000, alipayResult starts the stored Intent and finishes the calling activity.
 */
package com.my.qukanbing.pay.disanfangappoint;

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

//对接第三方支付宝支付的预约支付
public class DisanfangPayAppointAlipayUtil extends PayUtil {
    /**
     * Holds the order number used in the request, set by init.
     */
    String poNo = "";
    Activity activity;
    /**
     * This is the screen to open on success; it is set by init and may be null.
     */
    Intent intent;

    private static DisanfangPayAppointAlipayUtil instance;

    /**
     * Each call builds a new object and replaces the static reference, so no state carries over
     * between payments.
     */
    public static DisanfangPayAppointAlipayUtil getInstance() {
        instance = new DisanfangPayAppointAlipayUtil();
        return instance;
    }

    /**
     * Stores the order and success Intent, and registers the fragment manager and parent activity
     * with PayUtil. It returns this so it can be chained into pay.
     */
    public DisanfangPayAppointAlipayUtil init(FragmentManager fragmentManager, Activity context, String poNo, Intent intent) {
        this.poNo = poNo;
        this.activity = context;
        this.intent = intent;
        setMyFragmentManager(fragmentManager);
        setParentActivity(context);
        return this;
    }

    /**
     * Only paymode 1 does anything; any other value returns without a request.
     */
    public void pay(int paymode) {
        if (paymode == 1) {
            this.setPayInterface(payAlipayPayInterface);
            alipayDoPayRequest(poNo, RequestParams.getMainplatformUrl());
        }
    }

    /**
     * Errors show the message with its type appended, for example "网络连接错误(-1)".
     */
    PayInterface payAlipayPayInterface = new PayInterface() {
        @Override
        public void onError(int type, Object content) {
            super.onError(type, content);
            Utils.showTipError(content + "(" + type + ")");
        }

        @Override
        public void onAlipayPayComplete(int what, Object obj) {
            super.onAlipayPayComplete(what, obj);
            alipayResult(what, obj);
        }
    };

    /**
     * Clears the loading indicator first. Only what == 1 is parsed, with obj treated as the raw
     * result string.
     */
    public void alipayResult(int what, Object obj) {
        hideLoading();
        switch (what) {
            case 1:
                PayResult payResult = new PayResult((String) obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Utils.showTipSuccess("支付成功");
                    // With no Intent, a 9000 status only shows the success tip and the cashier
                    // stays open.
                    if (intent != null) {
                        Utils.start_Activity(getActivitys(), intent);
                        // The cashier is finished after the result screen starts, so back does not
                        // return to it.
                        getActivitys().finish();
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // An 8000 status keeps the user on the cashier with a pending message; no
                    // result screen is opened.
                    Utils.showTipError("支付结果确认中");
                } else {
                    // 该笔订单支付失败
                    Utils.showTipError("支付失败");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void alipayDoPayRequest(String poNo, String url) {
        // The request names the "ThirdAlipayDoPay" service and carries only poNo.
        RequestParams params = new RequestParams(getActivitys(), "ThirdAlipayDoPay");
        params.put("poNo", poNo);
        // The request is tagged with this util instance, so OkGo can address it by that tag.
        PostRequest request = OkGo.post(url).tag(this);
        request.params(params.getParams()).execute(new RequestCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                // The response body is parsed into AlipayDoPayBean, and only its order info and
                // sign are used to call Alipay.
                AlipayDoPayBean bean = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<AlipayDoPayBean>() {
                }.getType());
                alipaying(getActivitys(), bean.getOrderInfo(), bean.getSign());
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                if (payInterface != null) {
                    // The error code and message are joined with no separator and reported as type
                    // -1.
                    payInterface.onError(-1, jsonBean.getErrorcode() + jsonBean.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network failure shows the empty tip and also reports "网络连接错误" through the
                // interface.
                Utils.showTipEmpty();
                if (payInterface != null) {
                    payInterface.onError(-1, "网络连接错误");
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                // Runs after both success and failure, so loading is always hidden once the
                // request ends.
                hideLoading();
            }

        });
    }
}
