/*
 * Runs the Alipay step of an appointment payment on top of PayUtil. getInstance().init(...) stores
 * the order number, the activity and the Intent to open afterwards. pay(1) installs
 * payAlipayPayInterface and calls alipayDoPayRequest; the SDK result comes back through
 * onAlipayPayComplete into alipayResult, which maps the result status to a tip and, on success,
 * moves on.
 */
package com.my.qukanbing.pay.appointpre;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;

import com.my.qukanbing.alipay.PayResult;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.Utils;

public class PayAppointAlipayUtil extends PayUtil {

    private static PayAppointAlipayUtil instance;
    String poNo = "";
    Activity activity;
    Intent intent;

    /**
     * Every call builds a new object and overwrites the static field, so nothing carries over from
     * an earlier payment.
     */
    public static PayAppointAlipayUtil getInstance() {
        instance = new PayAppointAlipayUtil();
        return instance;
    }

    /**
     * Returns this so calls chain as getInstance().init(...).pay(1).
     */
    public PayAppointAlipayUtil init(FragmentManager myFragmentManager, Activity activity, String poNo, Intent intent) {
        this.poNo = poNo;
        this.activity = activity;
        this.intent = intent;
        setMyFragmentManager(myFragmentManager);
        setParentActivity(activity);
        return this;
    }

    /**
     * @param paymode： 支付方式 1-支付宝支付
     */
    public void pay(int paymode) {
        // Any mode other than 1 does nothing.
        if (paymode == 1) {
            setPayInterface(payAlipayPayInterface);
            alipayDoPayRequest(poNo);
        }
    }

    //region 支付宝支付
    PayUtil.PayInterface payAlipayPayInterface = new PayUtil.PayInterface() {
        @Override
        public void onError(int errorcode, Object url) {
            super.onError(errorcode, url);
            // The tip shows the url object followed by the error code in parentheses.
            Utils.showTipError(url + "(" + errorcode + ")");

        }

        @Override
        public void onAlipayPayComplete(int what, Object data) {
            super.onAlipayPayComplete(what, data);
            alipayResult(what, data);
        }
    };


    public void alipayResult(int what, Object data) {
        // Loading is hidden first, so it disappears whatever the result.
        hideLoading();
        switch (what) {
            case 1: // 支付返回结果
                PayResult payResult = new PayResult((String) data);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    Utils.showTipSuccess("支付成功");
                    // With no follow-up Intent, success only shows the tip and the current screen
                    // stays open.
                    if (intent != null) {
                        Utils.start_Activity(getActivitys(), intent);
                        getActivitys().finish();
                    }

                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Utils.showTipError("支付结果确认中");
                    } else {
                        Utils.showTipError("支付失败");
                    }
                }
                break;
            default:
                break;
        }
    }
    //endregion
}
