/*
 * Runs a demo prescription payment through the PayUtil flow without a real pre-settlement. pay()
 * builds a PreSettlementBean locally from the fee's settle amount, installs a PayInterface and
 * starts the password check. The base class then calls back into that interface: onCheckPassword
 * shows the demo view, onLoaded fills the amount panel and requests card data, onPayStart asks for
 * the password, and onVerificationPassWordComplete opens a result screen with fixed order numbers.
 * The callbacks read fields set by init() and pay(), so init() must run before pay(), which reads
 * hospitalFee.
 */
package com.my.qukanbing.demo;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.bean.PreSettlementBean;
import com.my.qukanbing.pay.CommonResultHisFeeActivity;
import com.my.qukanbing.pay.PayNeedFinanceActivity;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.Utils;

/**
 * 处方缴费演示：用固定的预结算分摊代替平台预结算。pay(1) 医保全报，pay(2) 医保+现金（现金 0.01）
 */
public class PayChufangDemoUtil extends PayUtil {

    private static PayChufangDemoUtil instance;

    Activity activity;
    Hospital hospital;
    HospitalFee hospitalFee;
    PreSettlementBean preSettlementBean;

    /**
     * Each call makes a new object and overwrites the static field, so this is not a shared
     * singleton, and no state from an earlier payment carries over.
     */
    public static PayChufangDemoUtil getInstance() {
        instance = new PayChufangDemoUtil();
        return instance;
    }

    public PayChufangDemoUtil init(FragmentManager fragmentManager, Activity activity, Hospital hospital, HospitalFee hospitalFee) {
        this.activity = activity;
        this.hospital = hospital;
        this.hospitalFee = hospitalFee;
        setMyFragmentManager(fragmentManager);
        setParentActivity(activity);
        return this;
    }

    /**
     * needInsurance 1 or 2 selects the split; any other value returns before a callback is set, so
     * nothing happens.
     */
    public void pay(int needInsurance) {
        double total = hospitalFee.getSettleAmount();
        preSettlementBean = new PreSettlementBean();
        preSettlementBean.setTotalMoney(total);
        // Neither mode has a pooled-fund share, so onLoaded shows total minus 0 as the amount
        // after pooling.
        preSettlementBean.setOverMoney(0);
        if (needInsurance == 1) {
            preSettlementBean.setPayMoney(total);
            preSettlementBean.setCashMoney(0);
        } else if (needInsurance == 2) {
            // Example: a settle amount of 25.00 gives payMoney 24.99 and cashMoney 0.01.
            preSettlementBean.setPayMoney(total - 0.01);
            preSettlementBean.setCashMoney(0.01);
        } else {
            return;
        }
        // The interface is set first so that the request's results reach payDemoPayInterface.
        setPayInterface(payDemoPayInterface);
        hasPayPassWordRequest();
    }

    /**
     * The field initializer runs at construction, and the anonymous class reads preSettlementBean
     * and hospital later, after pay() has set them.
     */
    PayInterface payDemoPayInterface = new PayInterface() {
        @Override
        public void onError(int code, Object msg) {
            super.onError(code, msg);
            Utils.showTipError(msg + "(" + code + ")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int code, Object msg) {
            super.onCheckPassword(code, msg);
            showView("payChufangDemo");
        }

        @Override
        public void onLoaded(int code, Object msg) {
            super.onLoaded(code, msg);
            // The third argument is total minus the pooled share; with overMoney fixed at 0, it
            // equals the total.
            setOverviewMoney(preSettlementBean.getTotalMoney(), preSettlementBean.getOverMoney(), preSettlementBean.getTotalMoney() - preSettlementBean.getOverMoney());
            setMedicalinsuranceMoney(preSettlementBean.getPayMoney());
            setAlipayMoney(preSettlementBean.getCashMoney());
            showMedicalinsuranceView();
            hideBankView();
            // The cash row is shown only in mode 2, where cashMoney is 0.01; the bank row is
            // always hidden.
            if (preSettlementBean.getCashMoney() > 0) {
                showAlipayView();
            } else {
                hideAlipayView();
            }
            socialsecuritycardRequest();
        }

        @Override
        public void onPayStart(int code, Object msg) {
            super.onPayStart(code, msg);
            // The password the user types comes back as msg and is checked as text; the loading
            // dialog covers the wait until verification finishes.
            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int code, Object msg) {
                    super.callback(code, msg);
                    showLoading("");
                    verificationPassWord(msg + "");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int code, Object msg) {
            super.onVerificationPassWordComplete(code, msg);
            hideLoading();
            Intent intent;
            // If there is a cash part, go to PayNeedFinanceActivity with the split amounts;
            // otherwise go straight to the fee result screen with isthird 0.
            if (preSettlementBean.getCashMoney() > 0) {
                intent = new Intent(getActivitys(), PayNeedFinanceActivity.class);
                intent.putExtra("poNo", "B7874545445");// 虚拟数据
                intent.putExtra("cashMoney", preSettlementBean.getCashMoney());
                intent.putExtra("payMoney", preSettlementBean.getPayMoney());
                intent.putExtra("overMoney", preSettlementBean.getOverMoney());
            } else {
                intent = new Intent(getActivitys(), CommonResultHisFeeActivity.class);
                intent.putExtra("poNo", "A0000002");// 虚拟数据
                intent.putExtra("isthird", 0);
            }
            // String concatenation means a null hospital name becomes the text "null" rather than
            // throwing.
            intent.putExtra("merchantName", "" + hospital.getName());
            intent.putExtra("totalMoney", preSettlementBean.getTotalMoney());
            intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            Utils.start_Activity(getActivitys(), intent);
            // Runs after the result screen has started: first close every activity AppManager
            // tracks, then dismiss the payment panel.
            AppManager.getInstance().killAllActivity();
            dismiss();
        }
    };
}
