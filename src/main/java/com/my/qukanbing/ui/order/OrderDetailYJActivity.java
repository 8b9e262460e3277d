/*
 * Shows the details of a single deposit order. onCreate reads the order number and base URL from
 * the launching Intent, binds the views, then posts a ProductOrderSingle request. The response is
 * parsed with Gson into po, and initView fills the views from it, so the screen shows only the
 * bare layout until that request succeeds. accessUrl serves twice: it picks the request endpoint
 * and prefixes the relative path of the medical code image. A loading indicator is shown before
 * the request and hidden once it ends.
 */
package com.my.qukanbing.ui.order;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.ChufangOrderDetailBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.PhoneUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class OrderDetailYJActivity extends BasicActivity implements
        View.OnClickListener {
    private ImageView btn_back;
    /**
     * Order number from the "poNo" Intent extra, sent as the poNo request parameter; it is null
     * when the extra is missing.
     */
    private String myPoNo;

    /**
     * Parsed response. It stays null until getProductOrderSingle succeeds and is replaced by each
     * response that arrives.
     */
    private ChufangOrderDetailBean po;
    private TextView titletext;
    /**
     * Base URL from the "accessUrl" extra. It is used both to derive the request endpoint and as
     * the prefix of the medical code image path.
     */
    private String accessUrl;
    private TextView hospital_name, poAllPrice, poNo, poState, payTime,
            order_type, payWay, patientNo, patientName, sex, age,
            dispensaryWin, guidelinesInfo, text_phone, text_cardId;
    private LinearLayout jiaofei_content;
    private ImageView code_image;
    TextView room_name, doctor_name;
    /**
     * These containers are shown only when the order's process state is 1; see initView.
     */
    LinearLayout ll_pep, ll_ewm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_jf);
        myPoNo = getIntent().getStringExtra("poNo");
        accessUrl = getIntent().getStringExtra("accessUrl");
        // Views must be bound before the request starts, because initView writes to these fields
        // when the response arrives.
        findViewById();

        getProductOrderSingle();
        MobclickAgent.onEvent(this, "jiaofei_yibao_paydetail");
    }

    /**
     * Binds every view field, sets the title and wires the back, right-text and pay buttons. It
     * takes no arguments, so it overloads rather than overrides the Activity lookup it calls.
     */
    private void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        order_type = (TextView) findViewById(R.id.order_type);
        poAllPrice = (TextView) findViewById(R.id.poAllPrice);
        poNo = (TextView) findViewById(R.id.poNo);
        poState = (TextView) findViewById(R.id.poState);
        payTime = (TextView) findViewById(R.id.payTime);
        payWay = (TextView) findViewById(R.id.payWay);
        hospital_name = (TextView) findViewById(R.id.hospital_name);
        jiaofei_content = (LinearLayout) findViewById(R.id.jiaofei_content);
        patientNo = (TextView) findViewById(R.id.patientNo);
        patientName = (TextView) findViewById(R.id.patientName);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        dispensaryWin = (TextView) findViewById(R.id.dispensaryWin);
        guidelinesInfo = (TextView) findViewById(R.id.guidelinesInfo);
        code_image = (ImageView) findViewById(R.id.code_image);
        text_phone = (TextView) findViewById(R.id.text_phone);
        text_cardId = (TextView) findViewById(R.id.text_cardId);
        room_name = (TextView) findViewById(R.id.room_name);
        doctor_name = (TextView) findViewById(R.id.doctor_name);
        ll_pep = (LinearLayout) findViewById(R.id.ll_pep);
        ll_ewm = (LinearLayout) findViewById(R.id.ll_ewm);
        titletext.setText("押金详情");


		btn_back.setOnClickListener(this);

        // The right header text is made visible and opens a share dialog.
        findViewById(R.id.righttext).setVisibility(View.VISIBLE);
        findViewById(R.id.righttext).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareDialog(OrderDetailYJActivity.this).show();
            }
        });
        findViewById(R.id.pay).setVisibility(View.VISIBLE);
        findViewById(R.id.pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks AppManager to close all the activities it tracks, then finishes this one as
                // well.
                AppManager.getInstance().killAllActivity();finish();
            }
        });

    }

    /**
     * Copies po into the views section by section. Each section has its own guard, so a response
     * missing one part still fills the others, and a null po leaves the screen untouched.
     */
    private void initView() {
        if (po != null) {
            if (po.getProductorder() != null) {// 订单基本信息
                ChufangOrderDetailBean.ProductOrder productorder = po
                        .getProductorder();

                // Formats to two decimals, so a price of 12.5 shows as 12.50 followed by the
                // currency unit.
                poAllPrice.setText(String.format("%.2f", productorder.getPoAllPrice()) + "元");// 订单金额
                // Appending an empty string turns the value into text; a null value would show as
                // the word null.
                poNo.setText(productorder.getPoNo() + "");// 订单号
                poState.setText(productorder.getOrderStatus() + "");// 订单状态

                // 支付时间
                payTime.setText(productorder.getPoCreateTime() > 0 ? DateUtil
                        .parseToString(productorder.getPoCreateTime(),
                                "yyyy-MM-dd HH:mm:ss") : "暂无");

                // Type 2 and types 4 and 5 get fixed labels, and 4 and 5 share the same one. Any
                // other code is shown as its number, so type 3 displays as 3.
                if (productorder.getPoPayType() == 2) {// 支付方式
                    payWay.setText("支付宝");
                } else if (productorder.getPoPayType() == 4) {
                    payWay.setText("医保账户支付");
                } else if (productorder.getPoPayType() == 5) {
                    payWay.setText("医保账户支付");
                } else {
                    payWay.setText(productorder.getPoPayType() + "");
                }

                hospital_name.setText(productorder.getHospitalName() + "");// 所属医院
                // order_type also shows the hospital name, not a separate field of the order.
                order_type.setText(productorder.getHospitalName() + "");// 所属医院
                // This value is passed as it is, without the string conversion its neighbours use.
                patientNo.setText(productorder.getPatientNo());
                patientName.setText(productorder.getPatientName() + "");// 患者姓名
                sex.setText(productorder.getSex() + "");
                age.setText(productorder.getAge() + "");

                // The phone number and card id come from the locally stored user and family
                // member, not from the order response.
                User user = UserUtils.getUser(this);
                text_phone.setText(user.getUser().getMobileNo());
                text_cardId.setText(user.getFamilyMember().getCardId() + "");

                // Only process state 1 reveals the two containers; any other state hides them.
                if (productorder.getProcessState() == 1) {
                    ll_pep.setVisibility(View.VISIBLE);
                    ll_ewm.setVisibility(View.VISIBLE);
                } else {
                    ll_pep.setVisibility(View.GONE);
                    ll_ewm.setVisibility(View.GONE);
                }

            }
            // Only the first hospital fee item is shown. An empty or absent list leaves the
            // department and doctor views unchanged.
            if (po.getHospitalFees() != null && po.getHospitalFees().size() > 0) {
                ChufangOrderDetailBean.HospitalFeeItem hfb = po
                        .getHospitalFees().get(0);
                // Empty values fall back to the same placeholder text used for the other missing
                // fields.
                room_name.setText(Utils.isNull(hfb.getOrganName()) ? "暂无" : hfb
                        .getOrganName());
                doctor_name.setText(Utils.isNull(hfb.getDoctorName()) ? "暂无"
                        : hfb.getDoctorName());
            }
            if (po.getProductOrderDetail() != null) {

                ChufangOrderDetailBean.ProductOrderDetailBean was = po
                        .getProductOrderDetail();

                dispensaryWin.setText(Utils.isNull(was.getDispensaryWin()) ? "暂无"
                        : was.getDispensaryWin());// 配药窗口
                guidelinesInfo.setText(Utils.isNull(was.getGuidelinesInfo()) ? "暂无"
                        : was.getGuidelinesInfo());// 购药指导

                // Without a code path, the thumbnail is hidden and no dialog is built.
                if (Utils.isNull(was.getMedicalCodePath())) {
                    code_image.setVisibility(View.GONE);
                } else {
                    // The same image is loaded twice: once into the thumbnail and once into the
                    // enlarged view inside the dialog.
                    ImageLoader.getInstance().displayImage(
                            accessUrl + was.getMedicalCodePath(), code_image,
                            BaseApplication.options1);

                    final View dialog_image = View.inflate(this,
                            R.layout.bar_code_dialog, null);
                    final Dialog dialog = new Dialog(this, R.style.mydialog);
                    ImageView imageView = (ImageView) dialog_image
                            .findViewById(R.id.image);
                    ImageLoader.getInstance().displayImage(
                            accessUrl + was.getMedicalCodePath(), imageView,
                            BaseApplication.options1);
                    // The enlarged image spans the screen width at a 150:60 ratio. Integer
                    // division truncates, so a 1080-pixel-wide screen gives 1080 * 60 / 150 = 432
                    // pixels of height.
                    int width = PhoneUtil.widthPixels(this);
                    int height = width * 60 / 150;
                    RelativeLayout.LayoutParams yuyue_params = new RelativeLayout.LayoutParams(
                            width, height);
                    imageView.setLayoutParams(yuyue_params);
                    dialog.setContentView(dialog_image);
                    // Tapping the thumbnail opens the enlarged code, and touching outside the
                    // dialog closes it.
                    code_image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.show();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    code_image.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only the back button is routed here; the right text and pay buttons have their own
     * listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Posts the order number to the ProductOrderSingle action at the platform URL derived from
     * accessUrl, with poId sent empty, and hands the parsed response to initView.
     */
    private void getProductOrderSingle() {
        RequestParams params = new RequestParams(this, "ProductOrderSingle");
        params.put("poNo", myPoNo);
        params.put("poId", "");
        PostRequest request = OkGo.post(
                RequestParams.getCustomPlatformUrl(accessUrl)).params(
                params.getParams());
        request.execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Loading is shown before sending and hidden in onAfter, which OkGo calls once the
                // request has finished.
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                Gson gson = new Gson();
                // The response text is parsed straight into the bean, and initView runs right
                // after in the same callback.
                po = gson.fromJson(jsonBean.getResponse(),
                        ChufangOrderDetailBean.class);
                initView();
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                super.onFail(jsonBean);
                // On failure, po is left as it was and only the server's message is shown.
                Utils.showTipError(jsonBean.getMsg());
            }

            @Override
            public void onAfter(String jsonBean, Exception e) {
                super.onAfter(jsonBean, e);
                hideLoading();

            }
        });
    }

}
