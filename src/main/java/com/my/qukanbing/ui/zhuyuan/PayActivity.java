/*
 * Shows the totals of the stored inpatient record, takes a top-up amount, saves an order on the
 * server and starts payment for it. The record and hospital come from ZhuyuanUtil, where InputNum
 * stored them. The amount is checked in the click handler, which then calls alipaySaveOrder. On
 * success, the parsed order is stored back in ZhuyuanUtil for PayResultActivity, and its number is
 * passed to ZyPayUtil.
 */
package com.my.qukanbing.ui.zhuyuan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.zhuyuan.bean.Zhuyuan;
import com.my.qukanbing.ui.zhuyuan.bean.ZhuyuanOrder;
import com.my.qukanbing.ui.zhuyuan.util.ZhuyuanUtil;
import com.my.qukanbing.ui.zhuyuan.util.ZyPayUtil;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.ClearEditTextView;

import okhttp3.Call;
import okhttp3.Response;

public class PayActivity extends BasicActivity {
    TextView btn_next;
    ClearEditTextView input_text;
    TextView tv_totalMoney;
    TextView tv_depositMoney;
    TextView tv_money_up;
    TextView tv_money_down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_zhuyuan_pay);
        getTitleBar().setTitle("订单信息");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_totalMoney = findViewById(R.id.tv_totalMoney);
        tv_depositMoney = findViewById(R.id.tv_depositMoney);
        tv_money_up = findViewById(R.id.tv_money_up);
        tv_money_down = findViewById(R.id.tv_money_down);
        btn_next = findViewById(R.id.btn_next);
        input_text = findViewById(R.id.input_text);
        input_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only while the trimmed amount is non-empty by
                // Utils.isNull; the click handler still checks the text again.
                String money = input_text.getText().toString().trim();
                if (Utils.isNull(money)) {
                    btn_next.setEnabled(false);
                } else {
                    btn_next.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Zhuyuan zy = ZhuyuanUtil.getInstance().getZhuyuan();
        tv_totalMoney.setText("￥" + zy.getTotalMoney());
        // The deposit arrives as a string, and Float.parseFloat throws NumberFormatException if it
        // is not a number, before any view shows it.
        float depositMoney = Float.parseFloat(zy.getDepositMoney());
        // A negative deposit shows "￥0.01", and its absolute value becomes the minimum: "-200.5"
        // gives a minimum of "200.5元". Otherwise "300" shows "￥300.0" with a minimum of "300.0元".
        // The maximum always reads unlimited.
        if (depositMoney < 0) {
            tv_depositMoney.setText("￥0.01");
            tv_money_up.setText("【最高补缴金额】：不限金额");
            tv_money_down.setText("【最低补缴金额】：" + Math.abs(depositMoney) + "元");
        } else {
            tv_depositMoney.setText("￥" + depositMoney);
            tv_money_up.setText("【最高补缴金额】：不限金额");
            tv_money_down.setText("【最低补缴金额】：" + Math.abs(depositMoney) + "元");
        }
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed here, but Float.parseFloat ignores leading and trailing
                // whitespace, so " 50 " still parses as 50.
                String contentStr = input_text.getText().toString();
                if (Utils.isNull(contentStr)) {
                    Utils.showTip("请输入金额");
                    return;
                }
                float inputmonay;
                try {
                    inputmonay = Float.parseFloat(contentStr);
                } catch (NumberFormatException e) {
                    Utils.showTip("请输入金额");
                    return;
                }
                // Amounts below 0.01, such as "0.005" or "-5", are rejected with a tip.
                if (inputmonay < 0.01f) {
                    Utils.showTip("最低补缴金额不能少于0.01");
                    return;
                }
                alipaySaveOrder(inputmonay);
            }
        });
    }


    /**
     * Builds the order from the stored record and hospital, with poType 6. The float amount is
     * sent as text, so an input of 50 becomes "50.0" in poAllPrice.
     */
    public void alipaySaveOrder(float inputmoney) {
        final Zhuyuan zy = ZhuyuanUtil.getInstance().getZhuyuan();
        RequestParams params = new RequestParams(this, "SaveProductOrder");
        params.put("poType", 6);
        params.put("objectId", zy.getInHosNo());
        params.put("cardId", "" + zy.getCardNo());
        params.put("bedNo", "" + zy.getBedNo());
        params.put("patientName", "" + zy.getPatientName());
        params.put("poAllPrice", "" + inputmoney);
        params.put("hospitalId", ZhuyuanUtil.getInstance().getHospital().getHospitalId());
        OkGo.<String>post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("保存订单中");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                // The order is stored before payment starts, because PayResultActivity reads its
                // amount and number from the singleton; its poNo, turned into a string, identifies
                // the order to ZyPayUtil.
                ZhuyuanOrder objlist = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<ZhuyuanOrder>() {
                }.getType());
                ZhuyuanUtil.getInstance().setZhuyuanOrder(objlist);
                ZyPayUtil.getInstance().init(getFragmentManager(), PayActivity.this, "" + objlist.getPoNo()).pay(0);
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showTipEmpty();
            }

            @Override
            public void onAfter(String s, Exception e) {
                // Hides the loading dialog after success and failure alike.
                hideLoading();
            }
        });
    }


}
