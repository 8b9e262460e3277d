/*
 * Alipay payment of a prescription order's cash part. init stores the order number and the intent
 * to open on success. pay(1) requests pay data for a local order, while pay(2) sends the same
 * request to the main platform URL. On completion the Alipay result string is reduced to its
 * status, and alipayResult shows a tip. On success it also opens the intent and finishes the
 * current activity.
 */
package com.my.qukanbing.pay.chufang;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;

import com.my.qukanbing.alipay.PayResult;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.Utils;

/**
 * 处方缴费现金部分的支付宝支付：pay(1) 本平台订单（AlipayDoPay），pay(2) 第三方订单（主平台）。
 * 支付成功后打开 intent 并关闭当前页面
 */
public class PayChufangAlipayUtil extends PayUtil {

    /**
     * getInstance overwrites this static with a new object on every call, so each call starts from
     * empty state.
     */
    private static PayChufangAlipayUtil instance;
    String poNo = "";
    Activity activity;
    Intent intent;

    public static PayChufangAlipayUtil getInstance() {
        instance = new PayChufangAlipayUtil();
        return instance;
    }

    public PayChufangAlipayUtil init(FragmentManager fragmentManager, Activity activity, String poNo, Intent intent) {
        this.poNo = poNo;
        this.activity = activity;
        this.intent = intent;
        setMyFragmentManager(fragmentManager);
        setParentActivity(activity);
        return this;
    }

    public void pay(int paymode) {
        setPayInterface(payAlipayPayInterface);
        if (paymode == 1) {
            alipayDoPayRequest(poNo);
        } else if (paymode == 2) {
            // 第三方（门诊插件）订单在主平台
            alipayDoPayRequest(poNo, RequestParams.getMainplatformUrl());
        }
    }

    PayInterface payAlipayPayInterface = new PayInterface() {
        @Override
        public void onError(int code, Object msg) {
            super.onError(code, msg);
            Utils.showTipError(msg + "(" + code + ")");
        }

        @Override
        public void onAlipayPayComplete(int code, Object msg) {
            super.onAlipayPayComplete(code, msg);
            alipayResult(new PayResult((String) msg).getResultStatus());
        }
    };

    /**
     * Takes a bare status. 9000 succeeds, 8000 means confirmation is pending, and anything else
     * fails. With a null intent, success only shows the tip and the page stays open.
     */
    public void alipayResult(String resultStatus) {
        hideLoading();
        if (TextUtils.equals(resultStatus, "9000")) {
            Utils.showTipSuccess("支付成功");
            if (intent != null) {
                Utils.start_Activity(getActivitys(), intent);
                getActivitys().finish();
            }
        } else if (TextUtils.equals(resultStatus, "8000")) {
            Utils.showTipError("支付结果确认中");
        } else {
            Utils.showTipError("支付失败");
        }
    }
}
