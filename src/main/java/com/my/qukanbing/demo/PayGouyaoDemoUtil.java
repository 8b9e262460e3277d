/*
 * Runs a demo insurance-only payment for a medicine order shown in a WebView and sends the result
 * back to the page by calling the page's payresult JavaScript function. init stores the order,
 * WebView and activity. pay(1) then opens the payment view directly, without a password request.
 * Entering a password reports success through payInterface, and onPayComplete loads a javascript:
 * URL with status, order number, amount and message, then closes the dialog. Backing out reports a
 * cancel with status 0.
 */
package com.my.qukanbing.demo;

import android.app.Activity;
import android.webkit.WebView;

import com.my.qukanbing.bean.OrderInfoGouyaoBean;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.Utils;

public class PayGouyaoDemoUtil extends PayUtil {
    private static PayGouyaoDemoUtil instance;

    /**
     * Each call builds a new object, so init must run on that same object before pay.
     */
    public static PayGouyaoDemoUtil getInstance() {
        instance = new PayGouyaoDemoUtil();
        return instance;
    }

    String name;
    WebView webview;
    Activity activity;
    OrderInfoGouyaoBean orderInfoGouyaoBean;

    public PayGouyaoDemoUtil init(android.app.FragmentManager manager, Activity activity, OrderInfoGouyaoBean orderInfoGouyaoBean, WebView webview, String name) {
        this.activity = activity;
        this.webview = webview;
        this.name = name;
        this.orderInfoGouyaoBean = orderInfoGouyaoBean;
        setMyFragmentManager(manager);
        setParentActivity(activity);
        return this;
    }

    //开始支付
    public void pay(int needInsurance) {

        // Only mode 1 is handled; any other value leaves the view closed.
        if (needInsurance == 1) { //纯医保
            setPayInterface(payPureinsurancePayInterface);
            showView("payPureinsurance");
        }
    }


    PayInterface payPureinsurancePayInterface = new PayInterface() {
        @Override
        public void onError(int type, Object obj) {
            super.onError(type, obj);
            Utils.showTipError(obj + "(" + type + ")");
        }

        @Override
        public void onLoaded(int type, Object obj) {
            super.onLoaded(type, obj);
            if (orderInfoGouyaoBean == null) return;
            // The third amount is poPayMoney minus overallMoney, e.g. 200 and 150 give 50.
            setOverviewMoney(orderInfoGouyaoBean.getPoPayMoney(), orderInfoGouyaoBean.getOverallMoney(), orderInfoGouyaoBean.getPoPayMoney() - orderInfoGouyaoBean.getOverallMoney());
            setMedicalinsuranceMoney(orderInfoGouyaoBean.getIndiMoney());
            setAlipayMoney(orderInfoGouyaoBean.getRealityMoney());
            showMedicalinsuranceView();
            hideBankView();
            hideAlipayView();
            // This hides only the progress bar of the insurance section, and unlike the
            // third-party flow, no card request is started.
            hideMedicalinsuranceProgressBarView();
        }

        @Override
        public void onPayStart(int type, Object obj) {
            super.onPayStart(type, obj);
            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int type, Object obj) {
                    super.callback(type, obj);
                    // With no order loaded, password entry does nothing and the page gets no
                    // result.
                    if (orderInfoGouyaoBean == null) return;
                    // Success (type 1) is reported here without checking the entered password.
                    if (payInterface != null)
                        payInterface.onPayComplete(1, "成功");
                }
            });
        }

        @Override
        public void onPayComplete(int type, Object obj) {
            super.onPayComplete(type, obj);
            if (type == 1) {
                if (orderInfoGouyaoBean == null) return;
                // The page gets status 1, order number, amount and message as single-quoted
                // arguments in a javascript: URL.
                webview.loadUrl("javascript:payresult(1,'" + orderInfoGouyaoBean.getPoNo() + "','" + orderInfoGouyaoBean.getPoPayMoney() + "','支付成功');");
            } else {
                // the message is placed inside a single-quoted JS string literal
                String safeMsg = String.valueOf(obj).replace("\\", "\\\\").replace("'", "\\'");
                // Escaping keeps the failure text inside its literal, e.g. a message a'b is passed
                // as a\'b.
                webview.loadUrl("javascript:payresult(0,'" + orderInfoGouyaoBean.getPoNo() + "','" + orderInfoGouyaoBean.getPoPayMoney() + "','支付失败" + safeMsg + "');");
            }
            // Loading is hidden and the dialog dismissed after both success and failure.
            hideLoading();
            dismiss();
        }

        @Override
        public void onBack(int type, Object obj) {
            super.onBack(type, obj);
            if (orderInfoGouyaoBean == null) return;
            // Cancelling reports status 0 with the cancel message, so the page sees it like a
            // failure.
            webview.loadUrl("javascript:payresult(0,'" + orderInfoGouyaoBean.getPoNo() + "','" + orderInfoGouyaoBean.getPoPayMoney() + "','取消支付');");
        }

    };

}
