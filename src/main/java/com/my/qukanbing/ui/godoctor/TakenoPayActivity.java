/*
 * Shows a booking summary for taking a number and lets the user either take it for free or pay for
 * it. The patient comes from the logged-in user's current family member, and the hospital and
 * schedule come from the "hospital" and "data" intent extras. onCreate runs getData, findViewById
 * and initView in that order, because initView reads the beans and views the first two fill. When
 * the consultation fee is zero or less, the button posts a no-pay request directly. Otherwise
 * onClick requires a ticked pay option from listpaytype before handing hospital and bean to
 * PayTakenoUtil.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.TaketheNoBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.takeno.PayTakenoUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TakenoPayActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Default instances let initView read fields even when the matching extra is missing or of
     * another type.
     */
    TaketheNoBean bean = new TaketheNoBean();
    Hospital hospital = new Hospital();
    TextView titletext;
    ImageView btn_back;
    TextView people;
    TextView text_age;
    TextView hospital_name;
    TextView text_room;
    TextView text_doctorname;
    TextView text_time;
    TextView text_times;
    TextView text_money;
    RelativeLayout relativelayout_alipay;
    CheckBox checkbox_alipay;
    Button next;
    LinearLayout paytype_content;
    /**
     * Pairs each payment row with its checkbox so onClick and changePayType can find or set the
     * selection by the row's view id; initView adds only the Alipay pair.
     */
    List<PayTypeHolder> listpaytype = new ArrayList<PayTypeHolder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with AppManager matters because a successful free take calls killAllActivity
        // on it.
        AppManager.getInstance().addActivity(this);

        setContentView(R.layout.activity_quhaopay);
        // Must run before initView, which reads bean and hospital.
        getData();
        findViewById();
        initView();

    }

    protected void getData() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.my_bztb);
        // An absent extra, or one that is not a TaketheNoBean, leaves the default bean in place;
        // the hospital extra is handled the same way.
        Serializable obj1 = getIntent().getSerializableExtra("data");
        if (obj1 != null) {
            if (obj1 instanceof TaketheNoBean) {
                bean = (TaketheNoBean) obj1;
            }
        }
        Serializable obj = getIntent().getSerializableExtra("hospital");
        if (obj != null) {
            if (obj instanceof Hospital) {
                hospital = (Hospital) obj;
            }
        }
    }

    protected void findViewById() {
        btn_back = (ImageView) findViewById(R.id.my_bztb);
        titletext = (TextView) findViewById(R.id.people);
        people = (TextView) findViewById(R.id.people);
        text_age = (TextView) findViewById(R.id.text_age);
        hospital_name = (TextView) findViewById(R.id.hospital_name);
        text_room = (TextView) findViewById(R.id.text_room);
        text_doctorname = (TextView) findViewById(R.id.text_doctorname);
        text_time = (TextView) findViewById(R.id.text_time);
        text_times = (TextView) findViewById(R.id.text_times);
        text_money = (TextView) findViewById(R.id.text_money);
        relativelayout_alipay = (RelativeLayout) findViewById(R.id.relativelayout_alipay);
        checkbox_alipay = (CheckBox) findViewById(R.id.checkbox_alipay);
        next = (Button) findViewById(R.id.submit);
        paytype_content = (LinearLayout) findViewById(R.id.paytype_content);
    }

    protected void initView() {
        btn_back.setOnClickListener(this);
        User user = UserUtils.getUser(this);
        people.setText(user.getFamilyMember().getPatientName());
        text_age.setText(IDCardUtil.getAge(user.getFamilyMember().getCardId()) + "");
        listpaytype.add(new PayTypeHolder(relativelayout_alipay, checkbox_alipay));
        hospital_name.setText(hospital.getName() + "");
        text_room.setText(bean.getDepartmentName() + "");
        text_doctorname.setText(bean.getOrgandoctorName() + "");
        // A source time type of "1" appends "  上午" to the date; any other value, including null,
        // appends "  下午".
        text_time.setText(bean.getSourceDate() + ("1".equals(bean.getSourceTimeType()) ? "  上午" : "  下午"));
        text_times.setText(bean.getTimestypeNoName() + "");
        text_money.setText("￥" + bean.getConsultationFee() + "元");

        // A fee of 0 or less hides the pay options and sets an anonymous listener in place of the
        // activity, so onClick's submit case is reached only for paid bookings.
        if (bean.getConsultationFee() <= 0) {
            paytype_content.setVisibility(View.GONE);
            next.setText("立即取号");
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadSaveproductlData();
                }
            });
        } else {
            paytype_content.setVisibility(View.VISIBLE);
            if (Utils.isNull(hospital.getPayConfig()) || !hospital.getPayConfig().contains("f2")) {
                relativelayout_alipay.setVisibility(View.VISIBLE);
            } else {
                relativelayout_alipay.setVisibility(View.VISIBLE);
            }
            next.setOnClickListener(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_bztb: {
                finish();
            }
            break;
            case R.id.submit: {
                // -1 marks that no box is ticked; the loop keeps the first ticked holder, e.g.
                // with Alipay ticked rlid becomes R.id.relativelayout_alipay.
                int rlid = -1;
                for (PayTypeHolder holder : listpaytype) {
                    if (holder.getCb().isChecked()) {
                        rlid = holder.getRelativeLayout().getId();
                        break;
                    }
                }
                if (rlid == -1) {
                    Utils.showTipError("请选择一种支付方式");
                    return;
                }
                if (rlid == R.id.relativelayout_alipay) {//支付宝
                    // In demo mode payment is skipped and the result screen opens directly.
                    if (Constants.demoModel) {
                        Utils.start_Activity(this, TakenoResultActivity.class);
                        return;
                    }
                    // init must come before pay so the util has the fragment manager, activity,
                    // hospital and bean it works from.
                    PayTakenoUtil payTakenoUtil = PayTakenoUtil.getInstance();
                    payTakenoUtil.init(getFragmentManager(), this, hospital, bean);
                    payTakenoUtil.pay(1);
                }

            }
            break;
        }
    }


    public void loadSaveproductlData() {
        UserUtils.getUser(this);
        // The free path sends the hospital id and the bean's source mark with total_fee 0 instead
        // of going through a payment.
        RequestParams params = new RequestParams(this, "noPayTakeNo");
        params.put("hospitalId", hospital.getHospitalId() + "");//医院id
        params.put("objectId", bean.getSourceMark());//来源ID
        params.put("total_fee", 0);

        // tag(this) ties the request to this activity so it can be cancelled by that tag.
        OkGo.post(RequestParams.getSubPlatformUrl())//
                .tag(this)//
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // The result screen is started before killAllActivity closes the
                        // registered activities, this one included.
                        super.onSuccess(jsonBean);
                        Utils.start_Activity(TakenoPayActivity.this, TakenoResultActivity.class);
                        AppManager.getInstance().killAllActivity();
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // A server-side failure shows the server's tip, while a transport error
                        // below shows the generic empty tip.
                        Utils.showTip(jsonBean);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onAfter(String content, Exception e) {
                        hideLoading();
                    }
                });
    }




    /**
     * Links a payment row to the checkbox that marks it selected.
     */
    class PayTypeHolder {
        RelativeLayout relativeLayout;
        CheckBox cb;

        public PayTypeHolder(RelativeLayout relativeLayout, CheckBox cb) {
            this.relativeLayout = relativeLayout;
            this.cb = cb;

        }


        public CheckBox getCb() {
            return cb;
        }

        public RelativeLayout getRelativeLayout() {
            return relativeLayout;
        }
    }


    /**
     * Ticks the box whose row id matches the clicked view and clears all others, so at most one
     * pay type stays selected; a view matching no row clears every box and leaves onClick showing
     * the choose-a-payment tip.
     */
    public void changePayType(View view) {
        int id = view.getId();
        for (PayTypeHolder holder : listpaytype) {
            if (holder.getRelativeLayout().getId() == id) {
                holder.getCb().setChecked(true);
            } else {
                holder.getCb().setChecked(false);
            }
        }
    }
}
