/*
 * Pays a registration order through PayUtil. init stores the order number, an object id and the
 * intent to open on success. pay then sends the Alipay or WeChat request for that order number.
 * Only Alipay completion is handled in this class, and errors show a tip with their code.
 */
package com.my.qukanbing.pay.appoint;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;

import com.my.qukanbing.alipay.PayResult;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.Utils;

/**
 * 挂号订单的第三方支付：1-支付宝，2-微信。支付宝成功后打开给定的结果页；微信的结果由调用页的onActivityResult处理
 */
public class AppointUtil extends PayUtil {

    String poNo = "";
    String objectId = "";
    Intent intent;

    /**
     * Returns a fresh instance on each call, so no state carries over from one payment to the
     * next.
     */
    public static AppointUtil getInstance() {
        return new AppointUtil();
    }

    public AppointUtil init(FragmentManager myFragmentManager, Activity activity, String poNo, String objectId, Intent intent) {
        this.poNo = poNo;
        this.objectId = objectId;
        this.intent = intent;
        setMyFragmentManager(myFragmentManager);
        setParentActivity(activity);
        return this;
    }

    /**
     * @param paymode 1-支付宝支付，2-微信支付
     */
    public void pay(int paymode) {
        // The interface is set before the request so that its callbacks receive the outcome. A
        // paymode other than 1 or 2 sets the interface and does nothing else.
        setPayInterface(payInterface);
        if (paymode == 1) {
            alipayDoPayRequest(poNo);
        } else if (paymode == 2) {
            weixinDoPayRequest(poNo);
        }
    }

    PayUtil.PayInterface payInterface = new PayUtil.PayInterface() {
        @Override
        public void onError(int errorcode, Object msg) {
            super.onError(errorcode, msg);
            Utils.showTipError(msg + "(" + errorcode + ")");
        }

        @Override
        public void onAlipayPayComplete(int what, Object data) {
            super.onAlipayPayComplete(what, data);
            hideLoading();
            // A what value other than 1 only hides the loading state. data is parsed as an Alipay
            // result string only when what is 1.
            if (what != 1) return;
            String resultStatus = new PayResult((String) data).getResultStatus();
            // Status 9000 counts as paid: it opens the stored intent and finishes the paying
            // activity. Status 8000 means the result is still being confirmed. Every other status
            // is reported as a failure.
            if (TextUtils.equals(resultStatus, "9000")) {
                Utils.showTipSuccess("支付成功");
                Utils.start_Activity(getActivitys(), intent);
                getActivitys().finish();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                Utils.showTipError("支付结果确认中");
            } else {
                Utils.showTipError("支付失败");
            }
        }
    };
}
