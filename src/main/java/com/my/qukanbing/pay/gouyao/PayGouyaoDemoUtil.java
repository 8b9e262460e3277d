/*
 * Demo version of the outpatient medical-insurance payment, driven by an order that is already
 * loaded and a WebView. After init stores the activity, WebView and order, pay(1) installs
 * payPureinsurancePayInterface and calls showView. The listener fills the payment panel when
 * loaded. When payment starts, it shows password entry and, on submission, reports success
 * straight to the page's JavaScript payresult function without any server call.
 */
package com.my.qukanbing.pay.gouyao;

import android.app.Activity;
import android.app.FragmentManager;
import android.webkit.WebView;

import com.my.qukanbing.bean.OrderInfoGouyaoBean;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

/**
 * 门诊支付：demo
 */
public class PayGouyaoDemoUtil extends PayUtil {

    public static int REQUEST_CODE_NEEDFINANCE = 661;

    private static PayGouyaoDemoUtil instance;

    Activity activity;

    OrderInfoGouyaoBean orderInfoGouyaoBean;

    WebView webview;

    /**
     * Like the other payment helpers, each call replaces the static instance with a new,
     * uninitialised one.
     */
    public static PayGouyaoDemoUtil getInstance() {
        instance = new PayGouyaoDemoUtil();
        return instance;
    }

    public PayGouyaoDemoUtil init(FragmentManager fragmentManager, Activity activity, OrderInfoGouyaoBean order, WebView webview){
        this.activity = activity;
        this.webview = webview;

        this.orderInfoGouyaoBean = order;

        setMyFragmentManager(fragmentManager);
        setParentActivity(activity);
        return this;
    }

    public void pay(int needInsurance){

        // Only 1 (insurance) opens the panel; other values do nothing.
        if(needInsurance == 1){//医保
            setPayInterface(payPureinsurancePayInterface);
            showView("payPureinsurance");
        }

    }

    /**
     * 纯医保支付进度监听
     */
    PayUtil.PayInterface payPureinsurancePayInterface = new PayUtil.PayInterface() {

        @Override
        public void onError(int flag, Object obj) {
            super.onError(flag, obj);
            Utils.showTipError(obj+"("+flag+")");

        }

        @Override
        public void onLoaded(int flag, Object obj) {
            // With an order present, setOverviewMoney receives poPayMoney, overallMoney and their
            // difference; for example, 100 and 60 give 40 for the third argument.
            super.onLoaded(flag, obj);

            //查询成功
            if(orderInfoGouyaoBean != null){
                //医保支付面板，初始化界面
                setOverviewMoney(orderInfoGouyaoBean.getPoPayMoney(), orderInfoGouyaoBean.getOverallMoney(), orderInfoGouyaoBean.getPoPayMoney() - orderInfoGouyaoBean.getOverallMoney());
                setMedicalinsuranceMoney(orderInfoGouyaoBean.getIndiMoney());
                setAlipayMoney(orderInfoGouyaoBean.getRealityMoney());

                //显示医保支付
                showMedicalinsuranceView();
                //隐藏银行卡支付
                hideBankView();

                //支付宝
                if(orderInfoGouyaoBean.getRealityMoney() > 0){
                    // The Alipay row appears only when realityMoney is above 0; zero or a negative
                    // amount hides it.
                    showAlipayView();
                }else{
                    hideAlipayView();
                }

                hideMedicalinsuranceProgressBarView();
            }
        }

        @Override
        public void onPayStart(int flag, Object obj) {
            super.onPayStart(flag, obj);

            showPasswordView(new PayUtil.PayCommonInterface() {
                @Override
                public void callback(int flag, Object obj) {
                    super.callback(flag, obj);
                    //演示模式：直接通知页面支付成功
                    if(orderInfoGouyaoBean != null){
                        UserUtils.getUser(getActivitys());
                        // The entered password is ignored. The page is called as
                        // payresult(1,'<poNo>','<poPayMoney>','支付成功'), with both values placed
                        // inside single quotes.
                        webview.loadUrl("javascript:payresult(1,'"+orderInfoGouyaoBean.getPoNo()+"','"+orderInfoGouyaoBean.getPoPayMoney()+"','支付成功');");

                        // The panel closes only after the page has been notified, and only when an
                        // order exists.
                        dismiss();
                    }
                }
            });
        }
    };
}
