/*
 * Pays an outpatient number-taking fee through Alipay in three chained steps. pay() saves the
 * order. payAlipayPayInterface receives the saved order and asks for Alipay payment of its poNo.
 * The Alipay reply string is then turned into a status and judged in alipayResult. The hospital
 * and number-source bean come from init; order holds the parsed save reply.
 */
package com.my.qukanbing.pay.takeno;

import android.app.Activity;
import android.app.FragmentManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.my.qukanbing.alipay.PayResult;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.SaveProductOrderBean;
import com.my.qukanbing.bean.TaketheNoBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.ui.godoctor.TakenoResultActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

/**
 * 门诊取号缴费：pay(1) 支付宝。保存取号订单（poType 4，objectId 为号源），向平台取支付串，
 * 支付成功后打开取号结果页
 */
public class PayTakenoUtil extends PayUtil {

    private static PayTakenoUtil instance;
    protected Hospital hospital;
    protected TaketheNoBean bean;
    protected SaveProductOrderBean order;

    /**
     * Each call builds a new object, so hospital, bean and order never carry over.
     */
    public static PayTakenoUtil getInstance() {
        instance = new PayTakenoUtil();
        return instance;
    }

    public PayTakenoUtil init(FragmentManager fragmentManager, Activity activity, Hospital hospital, TaketheNoBean bean) {
        this.hospital = hospital;
        this.bean = bean;
        setMyFragmentManager(fragmentManager);
        setParentActivity(activity);
        return this;
    }

    /**
     * @param paymode 1-支付宝
     */
    public void pay(int paymode) {
        // Any other paymode does nothing and shows no loading.
        if (paymode == 1) {
            User user = UserUtils.getUser(getActivitys());
            RequestParams params = new RequestParams(getActivitys(), "SaveProductOrder");
            params.put("poType", 4);
            params.put("poPayType", 2);
            params.put("objectId", bean.getSourceMark());
            params.put("hospitalId", hospital.getHospitalId());
            // The fee goes out as double text, so 15.0 becomes "15.0".
            params.put("poAllPrice", "" + bean.getConsultationFee());
            params.put("cardId", user.getFamilyMember().getCardId());
            params.put("patientName", user.getFamilyMember().getPatientName());
            params.put("mobile", user.getUser().getMobileNo());
            // Installed before the request, so the save reply reaches payAlipayPayInterface.
            setPayInterface(payAlipayPayInterface);
            showLoading("");
            saveProductOrderRequest(params);
        }
    }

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
            // Loading is hidden before the Alipay request. A reply that is not a ResponseBean ends
            // the flow with no message.
            hideLoading();
            if (msg instanceof ResponseBean) {
                order = new Gson().fromJson(((ResponseBean) msg).getResponse(), SaveProductOrderBean.class);
                alipayDoPayRequest(order.getPoNo());
            }
        }

        @Override
        public void onAlipayPayComplete(int code, Object msg) {
            super.onAlipayPayComplete(code, msg);
            // msg is cast to String and parsed by PayResult; only its status reaches alipayResult.
            alipayResult(new PayResult((String) msg).getResultStatus());
        }
    };

    /**
     * TextUtils.equals also handles a null status, which falls to the failure branch. Only "9000"
     * counts as paid and opens TakenoResultActivity. "8000" shows that the result is still being
     * confirmed; every other value shows payment failed.
     */
    public void alipayResult(String resultStatus) {
        hideLoading();
        if (TextUtils.equals(resultStatus, "9000")) {
            Utils.showTipSuccess("支付成功");
            Utils.start_Activity(getActivitys(), TakenoResultActivity.class);
            AppManager.getInstance().killAllActivity();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            Utils.showTipError("支付结果确认中");
        } else {
            Utils.showTipError("支付失败");
        }
    }
}
