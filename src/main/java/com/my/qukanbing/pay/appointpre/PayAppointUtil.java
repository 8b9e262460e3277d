/*
 * Runs payment for an appointment registration on a chosen number source. init stores the
 * hospital, time slot and source, and picks the fee for the time period. pay then chains three
 * requests: a binding check, a medicare registration request that returns hiFeeNo, and a
 * pre-settlement request whose amounts choose pure-insurance or mixed payment. Each mode registers
 * its own PayInterface with the PayUtil base and calls hasPayPassWordRequest; that interface's
 * callbacks then carry the flow through password entry and verification, order save and insurance
 * payment to a result screen. Steps share state through instance fields, so init must run before
 * pay, and preSettlementBean and saveProductOrderBean must be set before the later callbacks read
 * them.
 */
package com.my.qukanbing.pay.appointpre;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.DoctorTimes;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.NumSource;
import com.my.qukanbing.bean.PreSettlementBean;
import com.my.qukanbing.bean.SaveProductOrderBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.CommonResultActivity;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.pay.UnAvailableActivity;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约支付工具类
 */
public class PayAppointUtil extends PayUtil {

    Activity activity;
    Hospital hospital;
    DoctorTimes.RegDoctorTimesEntity timebean;
    NumSource numSource;
    /**
     * Time-slot code sent unchanged in both the DoRegMedicareInfo and SaveProductOrder requests.
     */
    String timestypeNo;
    /**
     * Time period of the source: 1 selects the consultation fee, 2 the afternoon fee, and any
     * other value the evening fee (see init).
     */
    int numSourceTime;
    int regType;
    /**
     * Fee chosen by init and sent as poAllPrice when the order is saved; it stays 0 if init was
     * never called.
     */
    double money;
    /**
     * Filled from the PreSettlement response; both payment interfaces read it for the amounts
     * shown, the amounts paid and the result screen.
     */
    PreSettlementBean preSettlementBean;
    SaveProductOrderBean saveProductOrderBean;
    /**
     * Starts empty and is overwritten from the DoRegMedicareInfo response; if that response cannot
     * be parsed, the previous value is sent to PreSettlement.
     */
    String hiFeeNo;


    /**
     * Builds a fresh object on every call and keeps only the latest in the static field, so no
     * flow state carries over between payments.
     */
    public static PayAppointUtil getInstance(){
        instance = new PayAppointUtil();
        return instance;
    }

    private static PayAppointUtil instance;

    public PayAppointUtil() {
        hiFeeNo = "";
        money = 0;
    }

    /**
     * Must run before pay, because every later request reads these fields; numSource must be
     * non-null here. For example, numSourceTime 2 sets money to numSource.getAfternoonFee(). The
     * fragment manager and activity are handed to the PayUtil base so it can show its views, and
     * the method returns this so pay can be chained.
     */
    public PayAppointUtil init(FragmentManager fragmentManager,Activity activity,Hospital hospital, DoctorTimes.RegDoctorTimesEntity timesEntity, NumSource numSource, String timestypeNo, int numSourceTime, int regType,View rootView){
        this.activity = activity;
        this.hospital = hospital;
        this.timebean = timesEntity;
        this.numSource = numSource;
        this.timestypeNo = timestypeNo;
        this.numSourceTime = numSourceTime;
        if(numSourceTime == 1){
            money = numSource.getConsultationFee();
        }else if(numSourceTime == 2){
            money = numSource.getAfternoonFee();
        }else{
            money = numSource.getEveningFee();
        }

        this.regType = regType;
        setMyFragmentManager(fragmentManager);
        setParentActivity(activity);
        return this;
    }

    /**
     * Only needInsurance == 2 starts a flow; any other value returns without showing loading or
     * sending a request.
     */
    public void pay(int needInsurance) {
        if(needInsurance == 2){
            showLoading("");
            bindingcheckRequest(new PayCommonInterface() {

                @Override
                public void callback(int code, Object msg) {
                    // After a successful binding check the chain goes straight on to medicare
                    // registration, and the loading indicator stays up for the next request.
                    super.callback(code, msg);
                    doRegMedicareInfo();
                }

                @Override
                public void onError(int code, Object msg) {
                    super.onError(code, msg);
                    // On failure the message and error code are shown and loading is cleared,
                    // which ends the flow.
                    Utils.showTipError(msg + "(" + code);
                    hideLoading();
                }
            });
        }
    }

    /**
     * Registers the visit with medicare using the source, the family member's card and name, the
     * hospital and the real-name medicare details. The hiFeeNo it returns is the key PreSettlement
     * needs. With a null hospital no request is sent.
     */
    private void doRegMedicareInfo(){
        if(hospital != null){
            User user = UserUtils.getUser(BaseApplication.getBaseApplication());
            RequestParams params = new RequestParams(getActivitys(),"DoRegMedicareInfo");
            params.put("objectId", numSource.getSourceId());
            params.put("cardId",user.getFamilyMember().getCardId());
            params.put("timestypeNo",timestypeNo);
            params.put("patientName",user.getFamilyMember().getPatientName());
            params.put("numSourceTime",numSourceTime);
            params.put("hospitalId",hospital.getHospitalId());
            params.put("mobile",user.getUser().getMobileNo());
            params.put("medicareType",user.getRealUserInfo().getMedicareType());
            params.put("socialsecurityNO",user.getRealUserInfo().getVisitcardNum());
            params.put("cardinfo",user.getRealUserInfo().getCardinfo());
            prepayRequest(params, new PayCommonInterface() {
                @Override
                public void callback(int code, Object msg) {
                    super.callback(code, msg);
                    // Only a code of 1 with a ResponseBean payload moves on; any other code that
                    // reaches callback ends the chain here.
                    if (code == 1 && msg != null && msg instanceof ResponseBean) {
                        ResponseBean jsonBean = (ResponseBean) msg;
                        try {
                            JSONObject json = new JSONObject(jsonBean.getResponse());
                            // A JSONException is only logged, and preSettlement still runs with
                            // whatever hiFeeNo already held.
                            hiFeeNo = json.getString("hiFeeNo");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        preSettlement();
                    }
                }

                @Override
                public void onError(int code, Object msg) {
                    super.onError(code, msg);
                    Utils.showTipError(msg + "(" + code);
                    hideLoading();
                }
            });
        }
    }

    /**
     * Asks the server how the fee splits into insurance and cash parts, using hiFeeNo from the
     * previous step plus the user's medicare details. The parsed result picks the payment mode.
     */
    private void preSettlement(){
        if(hospital != null){
            User user = UserUtils.getUser(BaseApplication.getBaseApplication());
            RequestParams params = new RequestParams(getActivitys(),"PreSettlement");
            params.put("hospitalId",hospital.getHospitalId());
            params.put("hiFeeNo",hiFeeNo);
            //获取保险类型
            params.put("medicareType",user.getRealUserInfo().getMedicareType());
            params.put("cardinfo",user.getRealUserInfo().getCardinfo());
            params.put("socialsecurityNO",user.getRealUserInfo().getVisitcardNum());
            //是否进行了实名认证
            params.put("bindFlags",UserUtils.isRealname(BaseApplication.getBaseApplication())?1:0);
            prepayRequest(params, new PayCommonInterface() {
                @Override
                public void callback(int code, Object msg) {
                    super.callback(code, msg);
                    if (code == 1 && msg != null && msg instanceof ResponseBean) {
                        ResponseBean jsonBean = (ResponseBean) msg;
                        preSettlementBean = new Gson().fromJson(jsonBean.getResponse(),new TypeToken<PreSettlementBean>(){}.getType());
                        // Chooses the mode from the two amounts. For example, payMoney 20 with
                        // cashMoney 5 gives mixed payment, payMoney 20 with cashMoney 0 gives pure
                        // insurance, payMoney 0 with cashMoney 5 also gives mixed payment, and
                        // both at 0 or below shows an amount error and clears loading.
                        if(preSettlementBean.getPayMoney() > 0 && preSettlementBean.getCashMoney() > 0){
                            payMixedpayment();
                        }else if(preSettlementBean.getPayMoney() > 0){
                            payPureinsurance();
                        }else if(preSettlementBean.getCashMoney() > 0){
                            payMixedpayment();
                        }else{
                            Utils.showTipError("金额异常");
                            hideLoading();
                        }
                    }
                }

                @Override
                public void onError(int code, Object msg) {
                    super.onError(code, msg);
                    Utils.showTipError(msg + "(" + code);
                    hideLoading();
                }
            });
        }
    }

	//纯保险支付
    public void payPureinsurance(){
        // Installs the pure-insurance callbacks before the password check, so every base-class
        // callback for this payment goes to this interface.
        setPayInterface(payPureinsurancePayInterface);
        hasPayPassWordRequest();
    }
    /**
     * Callbacks for insurance-only payment. In order, they show the pay view, fill in its amounts,
     * collect and verify the password, save the order, request the insurance payment and open the
     * result screen.
     */
    PayInterface payPureinsurancePayInterface = new PayInterface() {
        @Override
        public void onError(int code, Object msg) {
            super.onError(code, msg);
            Utils.showTipError(msg + "(" + code+")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int code, Object msg) {
            super.onCheckPassword(code, msg);
            // Both payment modes open the same view name; they differ only in the panels onLoaded
            // shows.
            showView("payPureinsurance");
        }

        @Override
        public void onLoaded(int code, Object msg) {
            super.onLoaded(code, msg);
            if(preSettlementBean != null){
                // The third figure is total minus overMoney. For example, a total of 50 with
                // overMoney 30 shows 20.
                setOverviewMoney(preSettlementBean.getTotalMoney(), preSettlementBean.getOverMoney(), preSettlementBean.getTotalMoney() - preSettlementBean.getOverMoney());
                setMedicalinsuranceMoney(preSettlementBean.getPayMoney());
                setAlipayMoney(preSettlementBean.getCashMoney());
                // Insurance-only payment shows just the medicare panel and hides the bank and
                // Alipay panels.
                showMedicalinsuranceView();
                hideBankView();
                hideAlipayView();
                socialsecuritycardRequest();
                hideLoading();
            }
        }

        @Override
        public void onPayStart(int code, Object msg) {
            super.onPayStart(code, msg);
            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int code, Object msg) {
                    super.callback(code, msg);
                    showLoading("");
                    // The entered password arrives as msg and is turned into a string before
                    // verification; loading is shown again while the check runs.
                    verificationPassWord(msg + "");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int code, Object msg) {
            super.onVerificationPassWordComplete(code, msg);
            if(hospital != null){
                // With a null hospital nothing happens; a code other than 1 only shows the
                // message.
                if(code == 1){
                    User user = UserUtils.getUser(getActivitys());
                    RequestParams params = new RequestParams(getActivitys(), "SaveProductOrder");
                    // Order fields combine the source, the patient, the medicare details and the
                    // slot data from timebean, which must be non-null at this point.
                    params.put("poType", 3);
                    params.put("objectId", numSource.getSourceId());
                    params.put("cardId",user.getFamilyMember().getCardId());
                    params.put("patientName",user.getFamilyMember().getPatientName());
                    params.put("hospitalId",hospital.getHospitalId());
                    params.put("isOverall", 1);
                    params.put("poAllPrice", "" + money);
                    //获取保险类型
                    params.put("medicareType",user.getRealUserInfo().getMedicareType());
                    params.put("cardinfo",user.getRealUserInfo().getCardinfo());
                    params.put("socialsecurityNO",user.getRealUserInfo().getVisitcardNum());
                    params.put("mobile",user.getUser().getMobileNo());
                    params.put("ProCode",timebean.getProCode());
                    params.put("timestypeNo",timestypeNo);
                    params.put("timestypeNoName",timebean.getTimestypeNoName());
                    params.put("numSourceTime",numSourceTime);
                    params.put("regType",regType);
                    params.put("poAllPrice", "" + money);
                    // The order is saved against the sub-platform HTTPS URL, and its result comes
                    // back through onSaveProductOrderComplete.
                    saveProductOrderRequest(params, RequestParams.getSubHttpsPlatformUrl());
                }else{
                    Utils.showTipError(msg + "");
                }
            }
        }

        @Override
        public void onSaveProductOrderComplete(int code, Object msg) {
            super.onSaveProductOrderComplete(code, msg);
            // A code of 1 parses the saved order; its poNo and the three pre-settled amounts, sent
            // as strings, then drive the YibaoDopay request.
            if (code == 1 && msg != null && msg instanceof ResponseBean) {
                ResponseBean jsonBean = (ResponseBean) msg;
                Gson gson = new Gson();
                SaveProductOrderBean obj = gson.fromJson(jsonBean.getResponse(), new TypeToken<SaveProductOrderBean>() {
                }.getType());
                saveProductOrderBean = obj;
                if(hospital != null && preSettlementBean != null && saveProductOrderBean != null){
                    User user = UserUtils.getUser(getActivitys());
                    RequestParams params = new RequestParams(getActivitys(), "YibaoDopay");
                    params.put("poType", 3);
                    params.put("poNo", saveProductOrderBean.getPoNo());
                    params.put("socialsecurityNO",user.getRealUserInfo().getVisitcardNum());
                    //获取保险类型
                    params.put("medicareType",user.getRealUserInfo().getMedicareType());
                    params.put("hospitalId",hospital.getHospitalId());
                    params.put("cashMoney",preSettlementBean.getCashMoney() + "");
                    params.put("payMoney",preSettlementBean.getPayMoney() + "");
                    params.put("overMoney",preSettlementBean.getOverMoney() + "");
                    doPaymenRequest(params, RequestParams.getSubHttpsPlatformUrl());
                }
            } else if (code == -1) {
                Utils.showTipError(msg + "");
                hideLoading();
            }
        }

        @Override
        public void onPayComplete(int code, Object msg) {
            super.onPayComplete(code, msg);
            // On success, CommonResultActivity receives the order number as both poNo and
            // registerRecordId, the total, the hospital name and the formatted order creation
            // time. killAllActivity then clears the activity stack behind it.
            if(code == 1){
                // If any needed state is missing, the method returns before hideLoading, so the
                // loading indicator is left showing.
                if(hospital == null || saveProductOrderBean == null || preSettlementBean == null){
                    return;
                }
                Intent intent = new Intent(getActivitys(), CommonResultActivity.class);
                intent.putExtra("poNo", saveProductOrderBean.getPoNo());      //订单号
                intent.putExtra("registerRecordId", saveProductOrderBean.getPoNo());      //挂号记录号：即订单号
                intent.putExtra("totalMoney", preSettlementBean.getTotalMoney());    //总金额
                intent.putExtra("merchantName", ""+hospital.getName());      //商家名
                intent.putExtra("payTime", DateUtil.parseToString(saveProductOrderBean.getPoCreateTime(),"yyyy-MM-dd HH:mm:ss"));//支付时间
                intent.putExtra("isthird",0);
                Utils.start_Activity(getActivitys(), intent);
                AppManager.getInstance().killAllActivity();
            }else{
                if(hospital == null || saveProductOrderBean == null || preSettlementBean == null){
                    return;
                }
                Utils.showTipError(msg + "(" + code + ")");
            }
            hideLoading();
        }
    };


    //混合支付
    public void payMixedpayment(){
        // Mixed payment needs "b5" in the hospital's pay config; without it the user goes to
        // UnAvailableActivity and no password check starts. A null hospital does nothing.
        if (hospital != null){
            if(!hospital.getPayConfig().contains("b5")){
                Utils.start_Activity(getActivitys(), UnAvailableActivity.class);
            }else{
                setPayInterface(payMixedpaymentPayInterface);
                hasPayPassWordRequest();
            }
        }
    }
    /**
     * Callbacks for the mixed insurance and cash payment. They follow the same steps as the
     * pure-insurance interface but also show the Alipay panel and end on a different result
     * screen.
     */
    PayInterface payMixedpaymentPayInterface = new PayInterface() {
        @Override
        public void onError(int code, Object msg) {
            super.onError(code, msg);
            Utils.showTipError(msg + "(" + code+")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int code, Object msg) {
            super.onCheckPassword(code, msg);
            showView("payPureinsurance");
        }

        @Override
        public void onLoaded(int code, Object msg) {
            super.onLoaded(code, msg);
            if(preSettlementBean != null){
                setOverviewMoney(preSettlementBean.getTotalMoney(), preSettlementBean.getOverMoney(), preSettlementBean.getTotalMoney() - preSettlementBean.getOverMoney());
                setMedicalinsuranceMoney(preSettlementBean.getPayMoney());
                setAlipayMoney(preSettlementBean.getCashMoney());
                showMedicalinsuranceView();
                hideBankView();
                // Unlike pure insurance, the Alipay panel is shown because part of the fee is paid
                // in cash.
                showAlipayView();
                socialsecuritycardRequest();
                hideLoading();
            }
        }

        @Override
        public void onPayStart(int code, Object msg) {
            super.onPayStart(code, msg);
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
            // Here the verification code is checked before the hospital, so a failed verification
            // shows its message even when hospital is null.
            if(code == 1){
                if(hospital != null){
                    User user = UserUtils.getUser(getActivitys());
                    RequestParams params = new RequestParams(getActivitys(), "SaveProductOrder");
                    params.put("poType", 3);
                    params.put("objectId", numSource.getSourceId());
                    params.put("cardId",user.getFamilyMember().getCardId());
                    params.put("patientName",user.getFamilyMember().getPatientName());
                    params.put("hospitalId",hospital.getHospitalId());
                    params.put("isOverall", 1);
                    params.put("poAllPrice", "" + money);
                    //获取保险类型
                    params.put("medicareType",user.getRealUserInfo().getMedicareType());
                    params.put("cardinfo",user.getRealUserInfo().getCardinfo());
                    params.put("socialsecurityNO",user.getRealUserInfo().getVisitcardNum());
                    params.put("mobile",user.getUser().getMobileNo());
                    params.put("ProCode",timebean.getProCode());
                    params.put("timestypeNo",timestypeNo);
                    params.put("timestypeNoName",timebean.getTimestypeNoName());
                    params.put("numSourceTime",numSourceTime);
                    params.put("regType",regType);
                    params.put("poAllPrice", "" + money);
                    // Same order request as in pure-insurance payment; its completion comes back
                    // through this interface's onSaveProductOrderComplete.
                    saveProductOrderRequest(params, RequestParams.getSubHttpsPlatformUrl());
                }
            }else{
                Utils.showTipError(msg + "");
            }
        }

        @Override
        public void onSaveProductOrderComplete(int code, Object msg) {
            super.onSaveProductOrderComplete(code, msg);
            if (code == 1 && msg != null && msg instanceof ResponseBean) {
                ResponseBean jsonBean = (ResponseBean) msg;
                Gson gson = new Gson();
                SaveProductOrderBean obj = gson.fromJson(jsonBean.getResponse(), new TypeToken<SaveProductOrderBean>() {
                }.getType());
                saveProductOrderBean = obj;
                // The payment request needs the saved order number and all three pre-settled
                // amounts, so it is sent only when hospital, pre-settlement and order are all
                // present.
                if(hospital != null && preSettlementBean != null && saveProductOrderBean != null){
                    User user = UserUtils.getUser(getActivitys());
                    RequestParams params = new RequestParams(getActivitys(), "YibaoDopay");
                    params.put("poType", 3);
                    params.put("poNo", saveProductOrderBean.getPoNo());
                    params.put("socialsecurityNO",user.getRealUserInfo().getVisitcardNum());
                    //获取保险类型
                    params.put("medicareType",user.getRealUserInfo().getMedicareType());
                    params.put("hospitalId",hospital.getHospitalId());
                    params.put("cashMoney",preSettlementBean.getCashMoney() + "");
                    params.put("payMoney",preSettlementBean.getPayMoney() + "");
                    params.put("overMoney",preSettlementBean.getOverMoney() + "");
                    doPaymenRequest(params, RequestParams.getSubHttpsPlatformUrl());
                }
            } else if (code == -1) {
                Utils.showTipError(msg+"");
                hideLoading();
            }
        }

        @Override
        public void onPayComplete(int code, Object msg) {
            super.onPayComplete(code, msg);
            if(code == 1){
                if(hospital == null || saveProductOrderBean == null || preSettlementBean == null){
                    return;
                }
                // A successful mixed payment opens AppointPayNeedFinanceActivity with the full
                // amount split, so the cash part can be handled there. The stack is then cleared
                // as in pure-insurance payment.
                Intent intent = new Intent(getActivitys(), AppointPayNeedFinanceActivity.class);
                intent.putExtra("poNo", saveProductOrderBean.getPoNo());      //订单号
                intent.putExtra("merchantName", hospital.getName());      //商家名
                intent.putExtra("totalMoney", preSettlementBean.getTotalMoney());    //总金额
                intent.putExtra("cashMoney", preSettlementBean.getCashMoney());    //个人自费
                intent.putExtra("payMoney", preSettlementBean.getPayMoney());    //保险金额
                intent.putExtra("overMoney", preSettlementBean.getOverMoney());    //统筹金额
                intent.putExtra("payTime", DateUtil.parseToString(saveProductOrderBean.getPoCreateTime(),"yyyy-MM-dd HH:mm:ss"));
                Utils.start_Activity(getActivitys(), intent);
                AppManager.getInstance().killAllActivity();
            }else{
                //支付失败
                Utils.showTipError(msg + "(" + code + ")");
            }
            // Reached on both success and failure, except when the success branch returned early
            // because state was missing.
            hideLoading();
        }
    };

    //纯自费支付
    public void payPurefinance(){
        // Sends no request; it only shows the empty-info tip and clears loading.
        Utils.showTipInfoEmpty();
        hideLoading();
    }
}
