/*
 * Pays a prescription fee in one of three ways: with medical insurance after a pre-settlement,
 * with Alipay, or with WeChat. Each path swaps in a PayInterface whose callbacks start the next
 * PayUtil request, and the steps share the pre-settlement and saved-order results through fields.
 * The insurance path checks binding, pre-settles, checks for a pay password, fills the pay view,
 * verifies the password, saves an insurance order and calls YibaoDopay. If a cash part remains, it
 * then hands off to PayNeedFinanceActivity. The Alipay and WeChat paths save an order with
 * poPayType 2 or 3 and then start the matching payment.
 */
package com.my.qukanbing.pay.chufang;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.my.qukanbing.alipay.PayResult;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.FamilyMember;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.bean.PreSettlementBean;
import com.my.qukanbing.bean.SaveProductOrderBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.CommonResultHisFeeActivity;
import com.my.qukanbing.pay.PayNeedFinanceActivity;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

/**
 * 处方缴费（有预结算）：pay(2) 医保（预结算后纯医保或医保+支付宝），pay(3) 支付宝，pay(4) 微信
 */
public class PayChufangUtil extends PayUtil {

    /**
     * Reassigned by every getInstance call. Each payment works on the object that getInstance
     * returned.
     */
    private static PayChufangUtil instance;

    protected Activity activity;
    protected Hospital hospital;
    protected HospitalFee hospitalFee;
    protected FamilyMember familyMember;
    /**
     * Set when PreSettlement succeeds and read by every later insurance callback, so those
     * callbacks rely on pre-settlement having run first.
     */
    protected PreSettlementBean preSettlementBean;
    /**
     * Filled from each SaveProductOrder reply. The result pages read its order number and creation
     * time.
     */
    protected SaveProductOrderBean saveProductOrderBean;

    public static PayChufangUtil getInstance() {
        instance = new PayChufangUtil();
        return instance;
    }

    public PayChufangUtil init(FragmentManager fragmentManager, Activity activity, Hospital hospital, HospitalFee hospitalFee) {
        this.activity = activity;
        this.hospital = hospital;
        this.hospitalFee = hospitalFee;
        setMyFragmentManager(fragmentManager);
        setParentActivity(activity);
        return this;
    }

    /** 为家庭成员缴费；null 为用户本人 */
    public void initFamilyMember(FamilyMember familyMember) {
        // Call this after init and before pay, because orderParams reads the field when the order
        // is saved.
        this.familyMember = familyMember;
    }

    /**
     * @param paymode 2-医保（预结算） 3-支付宝 4-微信
     */
    public void pay(int paymode) {
        // Loading is shown before the binding check and is hidden by a later callback when the
        // flow pauses, ends or fails.
        if (paymode == 2) {
            showLoading("");
            // Only the success callback is overridden, so pre-settlement starts only after a
            // passing binding check.
            bindingcheckRequest(new PayCommonInterface() {
                @Override
                public void callback(int code, Object msg) {
                    super.callback(code, msg);
                    preSettlement();
                }
            });
        } else if (paymode == 3) {
            setPayInterface(payAlipayPayInterface);
            showLoading("");
            // poPayType 2 with isOverall 0 is the plain Alipay order. WeChat below uses 3, and the
            // insurance path uses 4 with isOverall 1.
            saveProductOrderRequest(orderParams(2, 0));
        } else if (paymode == 4) {
            setPayInterface(payWeixinPayInterface);
            showLoading("");
            saveProductOrderRequest(orderParams(3, 0));
        }
    }

    /**
     * SaveProductOrder 的参数：处方单号和金额，缴费人（家庭成员或本人）
     */
    protected RequestParams orderParams(int poPayType, int isOverall) {
        // The patient is the chosen family member or, when none is set, the user's own
        // family-member record. The mobile number always comes from the logged-in user.
        User user = UserUtils.getUser(BaseApplication.getBaseApplication());
        RequestParams params = new RequestParams(getActivitys(), "SaveProductOrder");
        params.put("poType", 1);
        params.put("poPayType", poPayType);
        params.put("isOverall", isOverall);
        params.put("hospitalId", hospital.getHospitalId());
        params.put("hiFeeNo", hospitalFee.getHiFeeNo());
        params.put("serialNumber", hospitalFee.getSerialNumber());
        // The amount is the fee's settle amount turned into text, e.g. 56.8 becomes "56.8".
        params.put("poAllPrice", "" + hospitalFee.getSettleAmount());
        params.put("cardId", familyMember != null ? familyMember.getCardId() : user.getFamilyMember().getCardId());
        params.put("patientName", familyMember != null ? familyMember.getPatientName() : user.getFamilyMember().getPatientName());
        params.put("mobile", user.getUser().getMobileNo());
        // Insurance identity fields are sent only for an insurance order (isOverall 1), and they
        // are taken from the user's real-name info.
        if (isOverall == 1) {
            params.put("medicareType", user.getRealUserInfo().getMedicareType());
            params.put("cardinfo", user.getRealUserInfo().getCardinfo());
            params.put("socialsecurityNO", user.getRealUserInfo().getVisitcardNum());
        }
        return params;
    }

    /**
     * Anything other than a ResponseBean gives null. Every caller treats null as a failed save and
     * stops.
     */
    protected SaveProductOrderBean parseOrder(Object msg) {
        if (msg instanceof ResponseBean) {
            return new Gson().fromJson(((ResponseBean) msg).getResponse(), SaveProductOrderBean.class);
        }
        return null;
    }

    private void preSettlement() {
        User user = UserUtils.getUser(BaseApplication.getBaseApplication());
        // Requests PreSettlement for this fee with the user's medical card data. bindFlags is 1
        // for a real-name user and 0 otherwise.
        RequestParams params = new RequestParams(getActivitys(), "PreSettlement");
        params.put("hospitalId", hospital.getHospitalId());
        params.put("hiFeeNo", hospitalFee.getHiFeeNo());
        params.put("medicareType", user.getRealUserInfo().getMedicareType());
        params.put("cardinfo", user.getRealUserInfo().getCardinfo());
        params.put("socialsecurityNO", user.getRealUserInfo().getVisitcardNum());
        params.put("bindFlags", UserUtils.isRealname(BaseApplication.getBaseApplication()) ? 1 : 0);
        prepayRequest(params, new PayCommonInterface() {
            @Override
            public void callback(int code, Object msg) {
                super.callback(code, msg);
                // The reply's response text is mapped to PreSettlementBean and kept for every
                // later insurance step.
                preSettlementBean = new Gson().fromJson(((ResponseBean) msg).getResponse(), PreSettlementBean.class);
                // At least one of the insurance or cash parts must be positive. If both are 0 or
                // less, the flow stops with an amount error instead of paying nothing.
                if (preSettlementBean.getPayMoney() > 0 || preSettlementBean.getCashMoney() > 0) {
                    // The insurance interface must be set before hasPayPassWordRequest so that its
                    // callbacks receive the replies that follow.
                    setPayInterface(payInsurancePayInterface);
                    hasPayPassWordRequest();
                } else {
                    Utils.showTipError("金额异常");
                    hideLoading();
                }
            }

            @Override
            public void onError(int code, Object msg) {
                super.onError(code, msg);
                Utils.showTipError(msg + "(" + code + ")");
                hideLoading();
            }
        });
    }

    /**
     * 医保支付进度：有现金部分时显示支付宝一栏，医保支付后转到 PayNeedFinanceActivity 付现金部分
     */
    PayInterface payInsurancePayInterface = new PayInterface() {
        @Override
        public void onError(int code, Object msg) {
            super.onError(code, msg);
            Utils.showTipError(msg + "(" + code + ")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int code, Object msg) {
            super.onCheckPassword(code, msg);
            // Loading is hidden and the pay view opens under the payChufang key.
            hideLoading();
            showView("payChufang");
        }

        @Override
        public void onLoaded(int code, Object msg) {
            super.onLoaded(code, msg);
            // The overview's third figure is total minus over, e.g. a total of 100 with 20 over
            // shows 80.
            setOverviewMoney(preSettlementBean.getTotalMoney(), preSettlementBean.getOverMoney(), preSettlementBean.getTotalMoney() - preSettlementBean.getOverMoney());
            setMedicalinsuranceMoney(preSettlementBean.getPayMoney());
            setAlipayMoney(preSettlementBean.getCashMoney());
            showMedicalinsuranceView();
            hideBankView();
            // The Alipay row is shown only when pre-settlement left a cash part to pay later.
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
            // Insurance orders use poPayType 4 with isOverall 1, which adds the insurance identity
            // fields.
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
            // The pre-settled cash, insurance and over amounts are sent as text with the payment.
            // The no-pre-settlement flow sends none of them.
            params.put("cashMoney", preSettlementBean.getCashMoney() + "");
            params.put("payMoney", preSettlementBean.getPayMoney() + "");
            params.put("overMoney", preSettlementBean.getOverMoney() + "");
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
            String payTime = DateUtil.parseToString(saveProductOrderBean.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss");
            Intent intent;
            // A positive cash part means insurance paid only its share, so the user goes to the
            // cashier page for the rest. Otherwise the common result page opens with isthird 0.
            if (preSettlementBean.getCashMoney() > 0) {
                // 医保部分已付，现金部分转到收银台
                intent = new Intent(getActivitys(), PayNeedFinanceActivity.class);
                intent.putExtra("cashMoney", preSettlementBean.getCashMoney());
                intent.putExtra("payMoney", preSettlementBean.getPayMoney());
                intent.putExtra("overMoney", preSettlementBean.getOverMoney());
            } else {
                intent = new Intent(getActivitys(), CommonResultHisFeeActivity.class);
                intent.putExtra("isthird", 0);
            }
            intent.putExtra("poNo", saveProductOrderBean.getPoNo());
            intent.putExtra("merchantName", "" + hospital.getName());
            intent.putExtra("totalMoney", preSettlementBean.getTotalMoney());
            intent.putExtra("payTime", payTime);
            Utils.start_Activity(getActivitys(), intent);
            // The next page is started first, then AppManager closes its tracked activities and
            // the pay view is dismissed.
            AppManager.getInstance().killAllActivity();
            dismiss();
        }
    };

    /**
     * 支付宝：保存订单后按订单号向平台取支付串，支付成功后显示支付结果
     */
    PayInterface payAlipayPayInterface = new PayInterface() {
        @Override
        public void onError(int code, Object msg) {
            super.onError(code, msg);
            Utils.showTipError(msg + "(" + code + ")");
            hideLoading();
        }

        @Override
        public void onSaveProductOrderComplete(int code, Object msg) {
            super.onSaveProductOrderComplete(code, msg);
            // Loading is hidden before the Alipay request. A null order stops here without a tip.
            saveProductOrderBean = parseOrder(msg);
            hideLoading();
            if (saveProductOrderBean != null) {
                alipayDoPayRequest(saveProductOrderBean.getPoNo());
            }
        }

        @Override
        public void onAlipayPayComplete(int code, Object msg) {
            super.onAlipayPayComplete(code, msg);
            alipayResult(new PayResult((String) msg).getResultStatus());
        }
    };

    /**
     * On 9000 it opens the common result page with the fee's settle amount as the total, then
     * finishes the current activity. 8000 means confirmation is pending, and anything else is a
     * failure. Success needs saveProductOrderBean already set by the order callback.
     */
    public void alipayResult(String resultStatus) {
        hideLoading();
        if (TextUtils.equals(resultStatus, "9000")) {
            Utils.showTipSuccess("支付成功");
            Intent intent = new Intent(getActivitys(), CommonResultHisFeeActivity.class);
            intent.putExtra("poNo", saveProductOrderBean.getPoNo());
            intent.putExtra("totalMoney", hospitalFee.getSettleAmount());
            intent.putExtra("merchantName", "" + hospital.getName());
            intent.putExtra("payTime", DateUtil.parseToString(saveProductOrderBean.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            intent.putExtra("isthird", 0);
            Utils.start_Activity(getActivitys(), intent);
            getActivitys().finish();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            Utils.showTipError("支付结果确认中");
        } else {
            Utils.showTipError("支付失败");
        }
    }

    /**
     * 微信：保存订单后打开微信支付页，页面以结果码 11 和订单回到 ChufangPayActivity
     */
    PayInterface payWeixinPayInterface = new PayInterface() {
        @Override
        public void onError(int code, Object msg) {
            super.onError(code, msg);
            Utils.showTipError(msg + "(" + code + ")");
            hideLoading();
        }

        @Override
        public void onSaveProductOrderComplete(int code, Object msg) {
            super.onSaveProductOrderComplete(code, msg);
            saveProductOrderBean = parseOrder(msg);
            hideLoading();
            if (saveProductOrderBean != null) {
                // The whole saved order is passed on, whereas the Alipay path passes only its
                // number.
                weixinDoPayRequest(saveProductOrderBean);
            }
        }
    };
}
