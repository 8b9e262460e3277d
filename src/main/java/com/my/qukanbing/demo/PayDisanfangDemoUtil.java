/*
 * Runs a demo payment for a request from a third-party app. It chooses one of two callback sets by
 * insurance mode and fills the PayUtil screens with amounts from the safe-check bean. init must be
 * called before pay, because the callbacks read the activity, disanfangBean and safecheckBean
 * fields. Mode 1 (insurance only) shows only the insurance section and opens the success screen as
 * soon as a password is entered. Mode 2 (mixed) also shows the cash section, verifies the password
 * and opens the need-finance screen only when verification reports type 1; both paths end by
 * calling killAllActivity.
 */
package com.my.qukanbing.demo;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.pay.disanfang.bean.DisanfangBean;
import com.my.qukanbing.pay.disanfang.bean.SafecheckBean;
import com.my.qukanbing.pay.disanfangnopre.DisanfangNoPreNeedFinanceActivity;
import com.my.qukanbing.pay.disanfangnopre.DisanfangNoPreSuccessActivity;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.Utils;

public class PayDisanfangDemoUtil extends PayUtil {
    private static PayDisanfangDemoUtil instance;

    /**
     * Replaces the static instance with a new object on every call, so each caller starts with
     * empty fields and must call init again.
     */
    public static PayDisanfangDemoUtil getInstance() {
        instance = new PayDisanfangDemoUtil();
        return instance;
    }

    SafecheckBean safecheckBean;
    WebView webview;
    Activity activity;
    DisanfangBean disanfangBean;

    /**
     * Keeps the host activity and both beans for the callbacks, passes the fragment manager and
     * activity to PayUtil, and returns this so pay can be chained.
     */
    public PayDisanfangDemoUtil init(android.app.FragmentManager manager, Activity activity, DisanfangBean disanfangBean, SafecheckBean safecheckBean) {
        this.activity = activity;
        this.disanfangBean = disanfangBean;
        this.safecheckBean = safecheckBean;
        setMyFragmentManager(manager);
        setParentActivity(activity);
        return this;
    }

    //开始支付
    public void pay(int needInsurance) {

        // The callback set is chosen before hasPayPassWordRequest starts, so the callbacks of the
        // flow that follows use the matching mode; any value other than 1 or 2 does nothing.
        if(needInsurance==1){ //纯医保
            setPayInterface(payPureinsurancePayInterface);
            hasPayPassWordRequest();
        }else if(needInsurance==2){ //混合支付
            setPayInterface(payMixedpaymentPayInterface);
            hasPayPassWordRequest();
        }


    }


    /**
     * Callbacks for the insurance-only mode: backing out finishes the host activity, and an error
     * appears as message plus type code, e.g. obj "timeout" with type 3 shows "timeout(3)".
     */
    PayInterface payPureinsurancePayInterface = new PayInterface() {
        @Override
        public void onBack(int type, Object obj) {
            super.onBack(type, obj);
            if(activity!=null) {
                activity.finish();
            }
        }

        @Override
        public void onError(int type, Object obj) {
            super.onError(type, obj);
            Utils.showTipError(obj + "(" + type + ")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int type, Object obj) {
            super.onCheckPassword(type, obj);
            showView("payPureinsurance");
        }

        @Override
        public void onLoaded(int type, Object obj) {
            super.onLoaded(type, obj);
            // Without a safe-check bean no amounts are filled in and the loading indicator stays
            // as it is.
            if (safecheckBean == null) return;
            // The third amount is the part of the total not covered by overMoney, e.g. total 100
            // and overMoney 30 give 70.
            setOverviewMoney(safecheckBean.getTotalMoney(), safecheckBean.getOverMoney(), safecheckBean.getTotalMoney() - safecheckBean.getOverMoney());
            setMedicalinsuranceMoney(safecheckBean.getPayMoney());
            setAlipayMoney(safecheckBean.getCashMoney());
            showMedicalinsuranceView();
            hideBankView();
            hideAlipayView();
            // The social security card request starts only after all amounts and sections are set.
            socialsecuritycardRequest();
            hideLoading();
        }

        @Override
        public void onPayStart(int type, Object obj) {
            super.onPayStart(type, obj);
            // In this mode the entered password (obj) is not passed on; the success screen opens
            // right after entry.
            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int type, Object obj) {
                    super.callback(type, obj);
                    showLoading("");

                    Intent intent = new Intent(getActivitys(), DisanfangNoPreSuccessActivity.class);
                    intent.putExtra("appName", disanfangBean.getAppName());
                    intent.putExtra("packageName", disanfangBean.getPackageName());
                    intent.putExtra("successActivity", disanfangBean.getSuccessActivity());

                    intent.putExtra("totalMoney", safecheckBean.getTotalMoney());
                    intent.putExtra("overMoney", safecheckBean.getOverMoney());
                    intent.putExtra("payMoney", safecheckBean.getPayMoney());
                    intent.putExtra("cashMoney", safecheckBean.getCashMoney());
                    intent.putExtra("merchantName", "测试医院");
                    intent.putExtra("poNo", "a0000000001");
                    // payTime is the current moment, formatted as a year-to-seconds timestamp.
                    intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

                    Utils.start_Activity(getActivitys(), intent);

                    hideLoading();
                    // The success activity is started before killAllActivity runs, so only the
                    // older screens are closed.
                    AppManager.getInstance().killAllActivity();
                }
            });
        }

    };

    /**
     * Callbacks for the mixed mode: the same as insurance-only, except that the cash section is
     * shown and the password goes through verification.
     */
    PayInterface payMixedpaymentPayInterface = new PayInterface() {
        @Override
        public void onBack(int type, Object obj) {
            super.onBack(type, obj);
            if(activity!=null) {
                activity.finish();
            }
        }

        @Override
        public void onError(int type, Object obj) {
            super.onError(type, obj);
            Utils.showTipError(obj + "(" + type + ")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int type, Object obj) {
            super.onCheckPassword(type, obj);
            // Mixed mode also opens the view named "payPureinsurance" after the password check.
            showView("payPureinsurance");
        }

        @Override
        public void onLoaded(int type, Object obj) {
            super.onLoaded(type, obj);
            if (safecheckBean == null) return;
            setOverviewMoney(safecheckBean.getTotalMoney(), safecheckBean.getOverMoney(), safecheckBean.getTotalMoney() - safecheckBean.getOverMoney());
            setMedicalinsuranceMoney(safecheckBean.getPayMoney());
            setAlipayMoney(safecheckBean.getCashMoney());
            showMedicalinsuranceView();
            hideBankView();
            showAlipayView();
            socialsecuritycardRequest();
            hideLoading();
        }

        @Override
        public void onPayStart(int type, Object obj) {
            super.onPayStart(type, obj);
            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int type, Object obj) {
                    super.callback(type, obj);
                    showLoading("");
                    // The entered value is turned into a string first, so a null obj is sent as
                    // "null".
                    verificationPassWord(obj + "");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int type, Object obj) {
            super.onVerificationPassWordComplete(type, obj);
            // If either bean is missing, nothing happens after verification, whether it succeeded
            // or failed.
            if (disanfangBean==null||safecheckBean==null) return;
            // Type 1 means verification passed; any other type shows obj as the error text.
            if (type == 1) {
                Intent intent = new Intent(getActivitys(), DisanfangNoPreNeedFinanceActivity.class);
                intent.putExtra("appName", disanfangBean.getAppName());
                intent.putExtra("packageName", disanfangBean.getPackageName());
                intent.putExtra("successActivity", disanfangBean.getSuccessActivity());

                intent.putExtra("totalMoney", safecheckBean.getTotalMoney());
                intent.putExtra("overMoney", safecheckBean.getOverMoney());
                intent.putExtra("payMoney", safecheckBean.getPayMoney());
                intent.putExtra("cashMoney", safecheckBean.getCashMoney());
                intent.putExtra("merchantName", "测试医院");
                intent.putExtra("poNo", "a0000000001");
                intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                Utils.start_Activity(getActivitys(), intent);
                AppManager.getInstance().killAllActivity();
            } else {
                Utils.showTipError(obj + "");
            }
        }

    };
}
