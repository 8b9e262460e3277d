/*
 * Pays a prescription with medical insurance when no pre-settlement is available, reusing
 * PayChufangUtil's fields, orderParams and parseOrder. pay(1) checks binding, then swaps in
 * payNoPrePayInterface and asks whether a pay password exists. The interface's callbacks fill the
 * pay view with the whole settle amount as insurance, verify the password, save an insurance order
 * and call YibaoDopay without any amounts. The insurance and cash split is read from the
 * YibaoDopay reply, and it decides between PayNeedFinanceActivity and the common result page.
 */
package com.my.qukanbing.pay.chufangnopre;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.bean.PreSettlementBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.CommonResultHisFeeActivity;
import com.my.qukanbing.pay.PayNeedFinanceActivity;
import com.my.qukanbing.pay.chufang.PayChufangUtil;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

/**
 * 处方医保缴费（医院无预结算）：输入支付密码后下单并支付，平台结算后才知道医保和现金的分摊；
 * 有现金部分时转到 PayNeedFinanceActivity
 */
public class PayChufangNoPreUtil extends PayChufangUtil {

    /**
     * Shadows the parent's static of the same name. getInstance here assigns only this one.
     */
    private static PayChufangNoPreUtil instance;

    View rootView;

    public static PayChufangNoPreUtil getInstance() {
        instance = new PayChufangNoPreUtil();
        return instance;
    }

    public PayChufangNoPreUtil init(FragmentManager fragmentManager, Activity activity, Hospital hospital, HospitalFee hospitalFee, View rootView) {
        // Delegates to the inherited init so that the activity, hospital, fee and fragment manager
        // are set the same way, then keeps the root view.
        init(fragmentManager, activity, hospital, hospitalFee);
        this.rootView = rootView;
        return this;
    }

    @Override
    public void pay(int paymode) {
        // Only paymode 1 is handled. Any other value, including the parent's 2, 3 and 4, does
        // nothing, because this override does not call super.
        if (paymode == 1) {
            showLoading("");
            bindingcheckRequest(new PayCommonInterface() {
                @Override
                public void callback(int code, Object msg) {
                    super.callback(code, msg);
                    // The interface is set only after the binding check passes, just before the
                    // password check whose replies it handles.
                    setPayInterface(payNoPrePayInterface);
                    hasPayPassWordRequest();
                }
            });
        }
    }

    PayInterface payNoPrePayInterface = new PayInterface() {
        @Override
        public void onError(int code, Object msg) {
            super.onError(code, msg);
            Utils.showTipError(msg + "(" + code + ")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int code, Object msg) {
            super.onCheckPassword(code, msg);
            hideLoading();
            // Loading is hidden and the pay view opens under the payChufangNoPre key.
            showView("payChufangNoPre");
        }

        @Override
        public void onLoaded(int code, Object msg) {
            super.onLoaded(code, msg);
            // 无预结算：只知道总金额，分摊由平台支付时结算
            setOverviewMoney(hospitalFee.getSettleAmount(), 0, hospitalFee.getSettleAmount());
            // Total and insurance amount both equal the settle amount and over is 0, e.g. a fee of
            // 56.8 shows 56.8 for both. The overview is then hidden.
            hideOverView();
            setMedicalinsuranceMoney(hospitalFee.getSettleAmount());
            showMedicalinsuranceView();
            hideBankView();
            // There is no Alipay row, since any cash part is known only after payment.
            hideAlipayView();
            socialsecuritycardRequest();
        }

        @Override
        public void onPayStart(int code, Object msg) {
            super.onPayStart(code, msg);
            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int code, Object msg) {
                    super.callback(code, msg);
                    showLoading("");
                    // The entered password arrives as msg and is turned into text before
                    // verification.
                    verificationPassWord(msg + "");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int code, Object msg) {
            super.onVerificationPassWordComplete(code, msg);
            // Same insurance order as the pre-settled flow: poPayType 4 with isOverall 1.
            saveProductOrderRequest(orderParams(4, 1));
        }

        @Override
        public void onSaveProductOrderComplete(int code, Object msg) {
            super.onSaveProductOrderComplete(code, msg);
            saveProductOrderBean = parseOrder(msg);
            // A reply that cannot be read as an order ends the flow here with loading hidden.
            if (saveProductOrderBean == null) {
                hideLoading();
                return;
            }
            User user = UserUtils.getUser(getActivitys());
            RequestParams params = new RequestParams(getActivitys(), "YibaoDopay");
            params.put("poType", 1);
            params.put("poNo", saveProductOrderBean.getPoNo());
            params.put("socialsecurityNO", user.getRealUserInfo().getVisitcardNum());
            params.put("medicareType", user.getRealUserInfo().getMedicareType());
            params.put("hospitalId", hospital.getHospitalId());
            // No cash, insurance or over amounts are sent, unlike the pre-settled flow.
            doPaymenRequest(params);
        }

        @Override
        public void onPayComplete(int code, Object msg) {
            super.onPayComplete(code, msg);
            hideLoading();
            // Only code 1 counts as paid. Any other code shows msg with the code.
            if (code != 1 || saveProductOrderBean == null) {
                Utils.showTipError(msg + "(" + code + ")");
                return;
            }
            // 平台结算后的分摊
            PreSettlementBean settled = new Gson().fromJson(((ResponseBean) msg).getResponse(), PreSettlementBean.class);
            Intent intent;
            // A positive settled cash part sends the user to the cashier page with the split
            // amounts. Otherwise the common result page opens with isthird 0.
            if (settled.getCashMoney() > 0) {
                intent = new Intent(getActivitys(), PayNeedFinanceActivity.class);
                intent.putExtra("cashMoney", settled.getCashMoney());
                intent.putExtra("payMoney", settled.getPayMoney());
                intent.putExtra("overMoney", settled.getOverMoney());
            } else {
                intent = new Intent(getActivitys(), CommonResultHisFeeActivity.class);
                intent.putExtra("isthird", 0);
            }
            intent.putExtra("poNo", saveProductOrderBean.getPoNo());
            intent.putExtra("merchantName", "" + hospital.getName());
            intent.putExtra("totalMoney", settled.getTotalMoney());
            intent.putExtra("payTime", DateUtil.parseToString(saveProductOrderBean.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            Utils.start_Activity(getActivitys(), intent);
            // The next page is started first, then AppManager closes its tracked activities and
            // the pay view is dismissed.
            AppManager.getInstance().killAllActivity();
            dismiss();
        }
    };
}
