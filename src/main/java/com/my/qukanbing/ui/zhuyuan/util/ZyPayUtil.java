/*
 * Pays a hospital deposit top-up through PayUtil's Alipay flow. Call init with the fragment
 * manager, activity and order number before calling pay. pay(0) installs alipayInterface and
 * requests payment for poNo. The callback hides the loading view and then shows an error tip, or
 * on completion opens the success or fail screen and finishes the parent activity.
 */
package com.my.qukanbing.ui.zhuyuan.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.text.TextUtils;

import com.my.qukanbing.alipay.PayResult;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.ui.zhuyuan.PayResultActivity;
import com.my.qukanbing.ui.zhuyuan.PayResultFailActivity;
import com.my.qukanbing.util.Utils;

/**
 * 住院押金补缴支付：pays the saved top-up order (poNo) through Alipay and opens the pay result
 * screen, or the fail screen when Alipay does not answer paid.
 */
public class ZyPayUtil extends PayUtil {

    private String poNo;

    public static ZyPayUtil getInstance() {
        // Each call returns a new object, so poNo is never shared between payments.
        return new ZyPayUtil();
    }

    public ZyPayUtil init(FragmentManager manager, Activity activity, String poNo) {
        this.poNo = poNo;
        setMyFragmentManager(manager);
        setParentActivity(activity);
        return this;
    }

    /**
     * 0: Alipay (the only way a top-up is paid).
     */
    public void pay(int mode) {
        // Any mode other than 0 does nothing: no interface is set and no request is sent.
        if (mode == 0) {
            // The interface is set before the request starts, so the callbacks are in place when
            // results arrive.
            setPayInterface(alipayInterface);
            alipayDoPayRequest(poNo);
        }
    }

    PayInterface alipayInterface = new PayInterface() {
        @Override
        public void onError(int what, Object errorMsg) {
            super.onError(what, errorMsg);
            hideLoading();
            // The tip reads as the message followed by the code in parentheses, for example
            // "msg(2)".
            Utils.showTipError(errorMsg + "(" + what + ")");
        }

        @Override
        public void onAlipayPayComplete(int what, Object obj) {
            super.onAlipayPayComplete(what, obj);
            hideLoading();
            // obj is cast to the raw Alipay result string, which PayResult parses for
            // resultStatus.
            String resultStatus = new PayResult((String) obj).getResultStatus();
            // 9000 is Alipay's paid status. Every other status, including pending ones, goes to
            // the fail screen.
            if (TextUtils.equals(resultStatus, "9000")) {
                Utils.start_Activity(getActivitys(), PayResultActivity.class);
            } else {
                Utils.start_Activity(getActivitys(), PayResultFailActivity.class);
            }
            // The parent is finished in both branches, so going back from either result screen
            // skips the pay screen.
            getActivitys().finish();
        }
    };
}
