/*
 * Runs the appointment checkout flow on top of PayUtil, using a PreSettlementBean built locally
 * with fixed amounts rather than one fetched from a server. init records the booking and picks the
 * fee. pay(1) means insurance pays in full and pay(2) means mixed payment; each installs its own
 * PayInterface and starts hasPayPassWordRequest. The interface callbacks then show the pay view,
 * fill in the settlement summary and open the password entry. Both paths end by starting a result
 * screen and calling killAllActivity; the mixed path first verifies the password.
 */
package com.my.qukanbing.pay.appointpre;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;

import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.DoctorTimes;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.NumSource;
import com.my.qukanbing.bean.PreSettlementBean;
import com.my.qukanbing.pay.CommonResultActivity;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.Utils;

public class PayAppointDemoUtil extends PayUtil {

    private static PayAppointDemoUtil instance;
    String hiFeeNo = "";
    Activity activity;
    PreSettlementBean preSettlementBean;
    Hospital hospital;
    double money = 0;
    DoctorTimes.RegDoctorTimesEntity timebean;
    NumSource numSource;
    String timestypeNo;
    int numSourceTime;
    int regType;


    /**
     * Every call creates a new instance and replaces the static field, so no state is shared
     * between payments.
     */
    public static PayAppointDemoUtil getInstance() {
        instance = new PayAppointDemoUtil();
        return instance;
    }

    public PayAppointDemoUtil init(FragmentManager myFragmentManager, Activity activity, Hospital hospital, DoctorTimes.RegDoctorTimesEntity timebean, NumSource numSource, String timestypeNo, int numSourceTime, int regType, View root) {
        this.activity = activity;
        this.hospital = hospital;
        this.timebean = timebean;
        this.numSource = numSource;
        this.timestypeNo = timestypeNo;
        this.numSourceTime = numSourceTime;
        // Picks the fee by numSourceTime: 1 uses the consultation fee, 2 the afternoon fee, and
        // any other value, such as 3, the evening fee.
        if (numSourceTime == 1) {

            money = numSource.getConsultationFee();
        } else if (numSourceTime == 2) {
            money = numSource.getAfternoonFee();
        } else {
            money = numSource.getEveningFee();
        }
        this.regType = regType;
        setMyFragmentManager(myFragmentManager);
        setParentActivity(activity);
        return this;
    }

    /**
     * @param needInsurance：预约支付方式 1-医保全报 2-混合支付
     */
    public void pay(int needInsurance) {
        // Mixed payment splits a total of 10 into 9.99 from insurance and 0.01 in cash. A value
        // other than 1 or 2 does nothing.
        if (needInsurance == 2) {
            preSettlementBean = new PreSettlementBean();

            preSettlementBean.setTotalMoney(10);
            preSettlementBean.setOverMoney(0);
            preSettlementBean.setPayMoney(9.99);
            preSettlementBean.setCashMoney(0.01);
            payMixedpayment();
        }
        // 医保全报
        else if (needInsurance == 1) {
            preSettlementBean = new PreSettlementBean();
            preSettlementBean.setTotalMoney(10);
            preSettlementBean.setOverMoney(0);
            // Full insurance puts the whole 10 on insurance and leaves the cash part at 0.
            preSettlementBean.setPayMoney(10);
            preSettlementBean.setCashMoney(0);
            payPureinsurance();
        }
    }

    //region 医保全报支付
    public void payPureinsurance() {
        setPayInterface(payPureinsurancePayInterface);
        // The installed interface must be set before the request, because the request's results
        // are delivered through it.
        hasPayPassWordRequest();
    }

    PayUtil.PayInterface payPureinsurancePayInterface = new PayUtil.PayInterface() {
        @Override
        public void onError(int errorcode, Object url) {
            super.onError(errorcode, url);
            Utils.showTipError(url + "(" + errorcode + ")");
            // Hides the loading indicator so an error does not leave it on screen.
            hideLoading();
        }

        @Override
        public void onCheckPassword(int what, Object data) {
            super.onCheckPassword(what, data);
            // Both payment modes show the same "payPureinsurance" view.
            showView("payPureinsurance");
        }

        @Override
        public void onLoaded(int what, final Object data) {
            super.onLoaded(what, data);
            // 展示结算清单
            if (preSettlementBean != null) {
                // The third amount is total minus over, here 10 - 0 = 10. The whole summary is
                // skipped if preSettlementBean is still null.
                setOverviewMoney(preSettlementBean.getTotalMoney(), preSettlementBean.getOverMoney(), preSettlementBean.getTotalMoney() - preSettlementBean.getOverMoney());
                setMedicalinsuranceMoney(preSettlementBean.getPayMoney());
                setAlipayMoney(preSettlementBean.getCashMoney());
                showMedicalinsuranceView();
                hideBankView();
                // The Alipay row is hidden because this mode has no cash part.
                hideAlipayView();
                socialsecuritycardRequest();
                hideLoading();
            }
        }

        @Override
        public void onPayStart(int what, Object data) {
            super.onPayStart(what, data);

            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int what, Object data) {
                    // The entered password is not passed on; this callback goes straight to the
                    // result screen, and only when hospital is not null.
                    super.callback(what, data);
                    showLoading("");
                    if (hospital != null) {
                        Intent intent = new Intent(getActivitys(), CommonResultActivity.class);
                        intent.putExtra("poNo", "A0000002");
                        intent.putExtra("totalMoney", preSettlementBean.getTotalMoney());
                        intent.putExtra("merchantName", hospital.getName() + "");
                        // The pay time shown on the result screen is the current time, formatted
                        // as yyyy-MM-dd HH:mm:ss.
                        intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                        intent.putExtra("isthird", 0);
                        Utils.start_Activity(getActivitys(), intent);
                        AppManager.getInstance().killAllActivity();
                    }

                }
            });
        }
    };
    //endregion


    //region 混合支付
    public void payMixedpayment() {
        // With no hospital, no interface is installed and nothing starts.
        if (hospital != null) {
            setPayInterface(payMixedpaymentPayInterface);
            hasPayPassWordRequest();
        }
    }

    PayUtil.PayInterface payMixedpaymentPayInterface = new PayUtil.PayInterface() {
        @Override
        public void onError(int errorcode, Object url) {
            super.onError(errorcode, url);
            Utils.showTipError(url + "(" + errorcode + ")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int what, Object data) {
            super.onCheckPassword(what, data);
            showView("payPureinsurance");
        }

        @Override
        public void onLoaded(int what, final Object data) {
            super.onLoaded(what, data);
            // 展示结算清单
            if (preSettlementBean != null) {
                setOverviewMoney(preSettlementBean.getTotalMoney(), preSettlementBean.getOverMoney(), preSettlementBean.getTotalMoney() - preSettlementBean.getOverMoney());
                setMedicalinsuranceMoney(preSettlementBean.getPayMoney());
                setAlipayMoney(preSettlementBean.getCashMoney());
                showMedicalinsuranceView();
                hideBankView();
                // The Alipay row is shown here for the 0.01 cash part.
                showAlipayView();
                socialsecuritycardRequest();
                hideLoading();
            }
        }

        @Override
        public void onPayStart(int what, Object data) {
            super.onPayStart(what, data);

            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int what, Object data) {
                    super.callback(what, data);
                    showLoading("");
                    // Converts the password data to a string for verification; success arrives in
                    // onVerificationPassWordComplete below.
                    verificationPassWord(data + "");
                }
            });

        }

        /**
         * 验证支付密码成功
         */
        @Override
        public void onVerificationPassWordComplete(int what, Object data) {
            super.onVerificationPassWordComplete(what, data);
            // Passes all four settlement amounts, the merchant name and the current time to the
            // next screen under a fixed poNo literal.
            Intent intent = new Intent(getActivitys(), AppointPayNeedFinanceActivity.class);
            intent.putExtra("poNo", "B7874545445");
            intent.putExtra("merchantName", hospital.getName());
            intent.putExtra("totalMoney", preSettlementBean.getTotalMoney());
            intent.putExtra("cashMoney", preSettlementBean.getCashMoney());
            intent.putExtra("payMoney", preSettlementBean.getPayMoney());
            intent.putExtra("overMoney", preSettlementBean.getOverMoney());
            intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            Utils.start_Activity(getActivitys(), intent);
            AppManager.getInstance().killAllActivity();
        }
    };
    //endregion

    public void payPurefinance() {
        // Shows the empty-info tip and hides loading without starting any request.
        Utils.showTipInfoEmpty();
        hideLoading();
    }

}
