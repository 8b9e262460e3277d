/*
 * Shows the order-confirmation screen for one appointment slot that the caller passes in as a
 * NumSource. The user picks the patient, a registration type, a time segment and a payment method,
 * and the screen then sends the order down one of several paths. onCreate reads the intent extras,
 * binds the views and fires two asynchronous requests whose callbacks may arrive in either order.
 * hospitalRequest loads the hospital config that initHospital uses to show or hide payment rows,
 * and loadDoctor fills in the doctor labels. The two dialogs report back through
 * changeAppointType, changeTime, firstLoad and the loading hooks, which fill the shared timebean.
 * submit checks the choices and calls doRegRequest, saveProductOrderRequest,
 * saveWProductOrderRequest, goXinYongPay or the goyibao path, and each one works out the fee again
 * from type and numSource.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.DoctorBean;
import com.my.qukanbing.bean.DoctorTimes;
import com.my.qukanbing.bean.FamilyMember;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.NumSource;
import com.my.qukanbing.bean.ProductOrder;
import com.my.qukanbing.bean.SaveProductOrderBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.CommonResultActivity;
import com.my.qukanbing.pay.appoint.AppointUtil;
import com.my.qukanbing.pay.appointpre.PayAppointDemoUtil;
import com.my.qukanbing.pay.appointpre.PayAppointUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.familyMember.SwitchFamilyMemberActivity;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.AppointTimeDialog;
import com.my.qukanbing.view.dialog.AppointTypeDialog;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.my.qukanbing.view.x5webview.WebTbsActivity1;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 挂号界面
 */
public class AppointActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AppointTypeDialog.AppointTypeCallback, AppointTimeDialog.TimeCallback {

    /**
     * Like the other payment rows, the goyibao row and its checkbox mYbzf are put into listpaytype
     * by initView, so changePayType and submit treat them as members of one radio group.
     */
    private LinearLayout mGoyibao;private CheckBox mYbzf;private CheckBox mWeixinzf;
    /**
     * Clicking this label opens an in-app web page titled 常见问题 through onClick.
     */
    private TextView mWenti;
    /**
     * Read from the "hospitalId" extra and left at -1 when the extra is missing. loadDoctor and
     * both SaveProductOrder requests send it, but hospitalRequest uses numSource.getHospitalId()
     * instead.
     */
    private int hospitalId = -1;
    /**
     * Overwritten in onCreate by getStringExtra, which returns null when the extra is missing, so
     * this "" default does not last past onCreate.
     */
    private String departmentId = "";
    private String doctorId = "";

    /**
     * 1:上午
     * 2：下午
     * 3：晚上
     */
    int type = 0;//1:上午，2下午，3晚上
    /**
     * Indexed directly by type when initView builds the time label, so type must be 0 to 3 at that
     * point. For example, type 2 gives 下午, and type 0 gives an empty label.
     */
    String[] typearr = {"", "上午", "下午", "晚上"};
    /**
     * The time segment last reported by the time dialog through changeTime or firstLoad, and null
     * until one arrives. doRegRequest and goXinYongPay return early while it is null, and the
     * goyibao paths pass it on unchanged.
     */
    DoctorTimes.RegDoctorTimesEntity timebean;
    /**
     * When null, the logged-in user's own family-member record is the patient. When set by the
     * SwitchFamilyMemberActivity result, every order request takes cardId, patientName and mobile
     * from it instead.
     */
    private FamilyMember familyMember;
    /**
     * Created lazily by appointType. While it is null, no type has been chosen and every request
     * sends regType 0.
     */
    AppointTypeDialog appointTypeDialog;
    /**
     * Created lazily by times. submit refuses to go on until this exists and holds a selected time
     * bean.
     */
    AppointTimeDialog appointTimeDialog;
    private ImageView mMy_bztb;
    private TextView mPeople;
    private Button mSwitcher;
    private TextView mAge;
    private TextView mHospital_name;
    private TextView mRoom;
    private TextView mName;
    private TextView mType;
    private TextView mTime;
    /**
     * Visible only when the hospital sysconfig contains "regType". While it is visible, submit
     * requires a registration type to be chosen.
     */
    private LinearLayout mGuahaotype2;
    private TextView mGuahaotype;
    private TextView mTimes;
    private TextView mMoney;
    private LinearLayout mGoh;
    private CheckBox mDyyzf;
    private LinearLayout mGoz;
    private CheckBox mZfbzf;
    private CheckBox mXinyongzf;
    private LinearLayout mGoc;
    private LinearLayout mGow;

    /**
     * Shown only when the user has not completed real-name verification, which the goyibao payment
     * path requires.
     */
    private TextView mTv_needsm;
    /**
     * mSubmit and mBtnGray are switched as a pair at the end of initHospital, so exactly one of
     * them is visible once hospital data has arrived.
     */
    private Button mSubmit;
    private Button mBtnGray;
    /**
     * Handed to the pay helpers on the goyibao path together with the fragment manager.
     */
    private LinearLayout mLl_root;
    /**
     * Null until hospitalRequest succeeds, and initHospital does nothing while it is null. The
     * goyibao branch of submit reads its sysconfig.
     */
    private Hospital hospital;
    /**
     * Set only by saveWProductOrderRequest on success. onActivityResult reads it when result code
     * 10 comes back, so that code is only meaningful after such an order was saved.
     */
    private SaveProductOrderBean obj;

    /**
     * Null when the extra is missing or of another type. initView, hospitalRequest and every order
     * request read it without a check, so the caller must supply it.
     */
    NumSource numSource;

    /**
     * The steps depend on this order: the extras are read first because initView uses numSource
     * and type, and the views are bound before initView touches them. Registering with AppManager
     * lets doRegRequest close this screen through killAllActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_appoint);
        // Defaults to -1 when the extra is missing. The fee code treats any value other than 1 or
        // 2 as evening.
        type = getIntent().getIntExtra("type", -1);//上午，还是下午
        hospitalId = getIntent().getIntExtra("hospitalId", -1);//医院ID
        departmentId = getIntent().getStringExtra("departmentId");//科室编码
        doctorId = getIntent().getStringExtra("doctorId");//医生编码
        // The instanceof test leaves numSource null, instead of throwing ClassCastException, when
        // the extra is missing or has another type.
        Serializable obj = getIntent().getSerializableExtra("numSource");
        if (obj instanceof NumSource) {
            numSource = (NumSource) obj;
        }
        // Plain overload with no arguments that binds every view field. It has to run before
        // initView and before any network callback touches those fields.
        findViewById();
        initView();
        hospitalRequest();
        loadDoctor();
        // Records an analytics event through the Umeng MobclickAgent each time this screen is
        // created.
        MobclickAgent.onEvent(this, "guahao_check_order");
    }

    protected void findViewById() {
        mMy_bztb = findViewById(R.id.my_bztb);
        mPeople = findViewById(R.id.people);
        mSwitcher = findViewById(R.id.btn_switch_member);
        mAge = findViewById(R.id.age);
        mHospital_name = findViewById(R.id.hospital_name);
        mRoom = findViewById(R.id.room);
        mName = findViewById(R.id.name);
        mTime = findViewById(R.id.time);
        mGuahaotype2 = findViewById(R.id.guahaotype2);
        mGuahaotype = findViewById(R.id.guahaotype);
        mTimes = findViewById(R.id.times);
        mType = findViewById(R.id.type);
        mMoney = findViewById(R.id.money);
        mGoh = findViewById(R.id.goh);
        mDyyzf = findViewById(R.id.dyyzf);
        mGoz = findViewById(R.id.goz);
        mZfbzf = findViewById(R.id.zfbzf);
        mGoyibao = findViewById(R.id.goyibao);
        mYbzf = findViewById(R.id.ybzf);
        mGoc = findViewById(R.id.goc);
        mXinyongzf = findViewById(R.id.xinyongzf);
        mTv_needsm = findViewById(R.id.tv_needsm);
        mSubmit = findViewById(R.id.submit);
        mBtnGray = findViewById(R.id.btn_gray);
        mLl_root = findViewById(R.id.ll_root);
        mWenti = (TextView) findViewById(R.id.wenti);
        mGow = (LinearLayout) findViewById(R.id.gow);
        mWeixinzf = (CheckBox) findViewById(R.id.weixinzf);

    }

    /**
     * Fills the patient, time, fee, hospital and department labels from the logged-in user and
     * numSource, and builds the list of payment rows. It does not decide which rows are visible;
     * initHospital does that later.
     */
    public void initView() {
        mMy_bztb.setOnClickListener(this);
        mWenti.setOnClickListener(this);
        User user = UserUtils.getUser(this);
        // Concatenating with "" turns a null name into the text null on screen instead of
        // throwing.
        mPeople.setText(user.getFamilyMember().getPatientName() + "");
        mAge.setText(IDCardUtil.getAge(user.getFamilyMember().getCardId()) + "");
        mSwitcher.setOnClickListener(this);
        // The label is the date formatted as MM-dd, the typearr label and the weekday string from
        // Utils.getDayWeek, joined by single spaces.
        String MMdd = DateUtil.parseToString(numSource.getSourceDate(), "MM-dd");
        String week = Utils.getDayWeek(numSource.getSourceDate());
        String timestr = MMdd + " " + typearr[type] + " " + week;
        mTime.setText(timestr + "");
        double money = 0;

        // Type 1 takes the consultation fee and type 2 the afternoon fee; every other value,
        // including 0 and 3, falls through to the evening fee. For example, type 2 with an
        // afternoon fee of 5.0 shows ¥5.0元, because a double is concatenated as 5.0.
        if (type == 1) {
            //上午
            money = numSource.getConsultationFee();
        } else if (type == 2) {
            //下午
            money = numSource.getAfternoonFee();
        } else {
            //晚上
            money = numSource.getEveningFee();
        }
        mMoney.setText("¥" + money + "元");
        // The holders are added once, in this order. submit dispatches on the first checked holder
        // it finds, and changePayType walks the same list.
        listpaytype.add(new PayTypeHolder(mGoh, mDyyzf));
        listpaytype.add(new PayTypeHolder(mGoz, mZfbzf));
        listpaytype.add(new PayTypeHolder(mGow, mWeixinzf));
        listpaytype.add(new PayTypeHolder(mGoyibao, mYbzf));
        listpaytype.add(new PayTypeHolder(mGoc, mXinyongzf));
        mHospital_name.setText(numSource.getHospitalName());
        mRoom.setText(numSource.getDepartmentName());
        // Uses the same real-name check as the goyibao branch of submit, so this hint shows
        // exactly when that branch would stop the user.
        mTv_needsm.setVisibility(UserUtils.isRealname(this) ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles three views: the back icon closes the screen, the switch button opens member
     * selection, and the help label opens the web page.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.my_bztb) {
            finish();
        } else if (id == R.id.btn_switch_member) {
            Intent intent = new Intent(this, SwitchFamilyMemberActivity.class);
            // Request code 1 is not checked on return, because onActivityResult switches on the
            // result code instead.
            Utils.startActivityForResult(this, intent, 1);

        } else if (id == R.id.wenti) {
            Intent input = new Intent(this, WebTbsActivity.class);
            input.putExtra("hidetitle", true);
            input.putExtra("titlename", "常见问题");
            input.putExtra("url", "http://www.health-portal.example/more/question/1.html");
            Utils.start_Activity(this, input);
        }
    }

    /**
     * Updates the patient labels after another member is chosen, then runs initHospital again,
     * because whether the goyibao row is shown depends on whether that member's card matches the
     * user's own.
     */
    private void initData(FamilyMember familyMember) {
        mPeople.setText(familyMember.getPatientName());
        mAge.setText(IDCardUtil.getAge(familyMember.getCardId()) + "");
        initHospital();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Filled by initView. changePayType and submit use this list as the full set of payment
     * choices.
     */
    List<PayTypeHolder> listpaytype = new ArrayList<>();

    /**
     * Pairs a clickable payment row with its checkbox. The row's view id identifies the payment
     * method in changePayType and submit.
     */
    class PayTypeHolder {
        LinearLayout linearLayout;
        CheckBox cb;

        public PayTypeHolder(LinearLayout linearLayout, CheckBox cb) {
            this.linearLayout = linearLayout;
            this.cb = cb;
        }

        public LinearLayout getLinearLayout() {
            return linearLayout;
        }

        public CheckBox getCb() {
            return cb;
        }
    }

    /**
     * Gives the checkboxes radio behaviour: it checks the box whose row id equals the clicked
     * view's id and unchecks all the others. A view id that matches no row clears every box.
     */
    public void changePayType(View view) {
        int id = view.getId();
        for (PayTypeHolder holder : listpaytype) {
            if (holder.getLinearLayout().getId() == id) {
                holder.getCb().setChecked(true);
            } else {
                holder.getCb().setChecked(false);
            }
        }
    }


    /**
     * The first call builds the dialog with numSource and type. Later calls reuse the same
     * instance and call timesRequest again before showing it, so the segment list is reloaded each
     * time.
     */
    public void times(View view) {
        if (appointTimeDialog == null) {
            appointTimeDialog = new AppointTimeDialog(this, this, numSource, type);
        } else {
            appointTimeDialog.timesRequest();
        }
        appointTimeDialog.show();
    }

    /**
     * Checks run in this order: registration type (only while its row is visible), then time
     * segment, then payment method. The first check that fails shows a tip and stops; otherwise
     * the chosen row's id selects the order path.
     */
    public void submit(View view) {
        if (mGuahaotype2.getVisibility() == View.VISIBLE && (appointTypeDialog == null || Utils.isNull(appointTypeDialog.getAppointType()))) {
            Utils.showTipError("请选择挂号类型");
        } else if (appointTimeDialog == null || appointTimeDialog.getTimebean() == null) {
            Utils.showTipError("请选择时间段");
        } else {
            // Takes the first checked holder in list order; -1 means nothing is checked.
            int id = -1;
            for (PayTypeHolder holder : listpaytype) {
                if (holder.getCb().isChecked()) {
                    id = holder.getLinearLayout().getId();
                    break;
                }
            }
            if (id == -1) {
                Utils.showTipError("请选择一种支付方式");
            } else if (id == R.id.goh) {
                gohospital();
            } else if (id == R.id.goz) {
                goalipay();
            } else if (id == R.id.goyibao) {
                // The goyibao path needs real-name verification. Without it, a dialog offers to
                // open SheBaoKaActivity instead of placing the order.
                if (!UserUtils.isRealname(this)) {
                    DialogUtil.show(this, 1, "实名认证", "暂时无法使用该功能，请先实名认证", null, "去实名", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //进入实名认证页面
                            Utils.start_Activity(AppointActivity.this, SheBaoKaActivity.class);
                        }
                    }, null);
                } else {
                    // Appending "" turns a null sysconfig into the text null, so contains cannot
                    // throw. A config containing "nosettle" sends every choice to
                    // AppointConfirmActivity instead of paying here.
                    if ((hospital.getSysconfig() + "").contains("nosettle") ) {

                        int regType = 0;
                        // regType is the dialog's selected index, or 0 when the type dialog was
                        // never opened.
                        if (appointTypeDialog != null) regType = appointTypeDialog.getIndex();
                        String timestypeNo = appointTimeDialog.getTimebean().getTimestypeNo();

                        Intent intent = new Intent(this, AppointConfirmActivity.class);
                        intent.putExtra("hospital", hospital);
                        intent.putExtra("numSource", numSource);
                        // The timebean field and the dialog's own bean's timestypeNo are passed
                        // separately, so both the field and the dialog selection must be set by
                        // this point.
                        intent.putExtra("timebean", timebean);
                        intent.putExtra("timestypeNo", timestypeNo);
                        intent.putExtra("numSourceTime", type);
                        intent.putExtra("regType", regType);
                        Utils.start_Activity(this, intent);
                    } else {
                        int regType = 0;
                        if (appointTypeDialog != null) regType = appointTypeDialog.getIndex();
                        String timestypeNo = appointTimeDialog.getTimebean().getTimestypeNo();
                        // Constants.demoModel chooses between the demo pay helper, started with
                        // pay(1), and the regular one, started with pay(2); both are initialised
                        // with the same arguments.
                        if (Constants.demoModel) {
                            PayAppointDemoUtil disanfangPayAppointUtil = PayAppointDemoUtil.getInstance();
                            disanfangPayAppointUtil.init(getFragmentManager(), this, hospital, timebean, numSource, timestypeNo, type, regType, mLl_root);
                            disanfangPayAppointUtil.pay(1);
                        } else {
                            PayAppointUtil disanfangPayAppointUtil = PayAppointUtil.getInstance();
                            disanfangPayAppointUtil.init(getFragmentManager(), this, hospital, timebean, numSource, timestypeNo, type, regType, mLl_root);
                            disanfangPayAppointUtil.pay(2);
                        }
                    }
                }
            } else if (id == R.id.gow) {
                goWeiXinPay();
            }else if (id == R.id.goc) {
                goXinYongPay();
            }
        }
    }

    /**
     * Does not call the network itself. It builds a form-style body describing the order and opens
     * WebTbsActivity1 with the URL and the body as extras. With no time segment chosen it shows an
     * empty tip and returns.
     */
    public void goXinYongPay() {
        if (timebean == null) {
            Utils.showTipError("");
            return;
        }
        int regType = 0;
        if (appointTypeDialog != null) regType = appointTypeDialog.getIndex();
        String url = "http://203.0.113.10:8008/wap/authforct";

        City city = UserUtils.getCity(this);
        User user = UserUtils.getUser(this);
        // Because this is a HashMap, the second put of timestypeNo, taken from the dialog's own
        // bean, replaces the value taken from timebean.
        Map<String, Object> map = new HashMap<>();
        map.put("ProCode", timebean.getProCode());
        map.put("objectId", numSource.getSourceId());
        map.put("timestypeNo", timebean.getTimestypeNo());
        map.put("timestypeNoName", timebean.getTimestypeNoName());
        map.put("numSourceTime", type);
        map.put("cityCode", city.getCityId());
        map.put("timestypeNo", appointTimeDialog.getTimebean().getTimestypeNo());
        map.put("regType", regType);
        // As in the other order builders, the logged-in user's own card, name and mobile are used
        // unless another family member was chosen.
        if (familyMember == null) {
            map.put("cardId", user.getFamilyMember().getCardId());
            map.put("patientName", user.getFamilyMember().getPatientName());
            map.put("mobile", user.getUser().getMobileNo());
        } else {
            map.put("cardId", familyMember.getCardId());
            map.put("patientName", familyMember.getPatientName());
            map.put("mobile", familyMember.getMobileNo());
        }
        double money = 0;
        if (type == 1) {
            //上午
            money = numSource.getConsultationFee();
        } else if (type == 2) {
            //下午
            money = numSource.getAfternoonFee();
        } else {
            //晚上
            money = numSource.getEveningFee();
        }
        // The price is sent as text; for example, a fee of 12.0 becomes "12.0".
        map.put("poAllPrice", money + "");

        // The body takes the form
        // classification=credittreatment&access_arg=tongyixieyi&userId=<id>&orderjson=<json>, with
        // the Gson output appended exactly as produced.
        String json = new Gson().toJson(map);
        StringBuilder builder =  new StringBuilder();
        builder.append("classification=").append( "credittreatment")
                .append("&").append("access_arg=").append("tongyixieyi")
                .append("&").append("userId=").append(user.getUser().getUserId())
                .append("&").append("orderjson=").append( json);

        String postData = builder.toString();

        Intent intent = new Intent(this, WebTbsActivity1.class);
        intent.putExtra("url",url);
        intent.putExtra("postData",postData);
        Log.e("urlurl",url);
        Log.e("postDatapostData",postData);
        startActivity(intent);
    }

    private void  goWeiXinPay() {
       saveWProductOrderRequest();
    }

    /**
     * Posts a SaveProductOrder request with poType 3 and the slot, patient and fee. On success it
     * keeps the order in the obj field and hands it to AppointUtil with pay(2). It reads timebean
     * and the time dialog's bean without null checks, so a time segment must already be chosen.
     */
    public void saveWProductOrderRequest() {
        int regType = 0;
        if (appointTypeDialog != null) regType = appointTypeDialog.getIndex();
        User user = UserUtils.getUser(this);
        RequestParams params = new RequestParams(this, "SaveProductOrder");
        params.put("poType", 3);
        params.put("ProCode", timebean.getProCode());
        params.put("objectId", numSource.getSourceId());
        params.put("timestypeNo", appointTimeDialog.getTimebean().getTimestypeNo());
        params.put("timestypeNoName", timebean.getTimestypeNoName());
        params.put("numSourceTime", type);//时间段
        params.put("hospitalId",hospitalId);  //医院ID;
        params.put("regType", regType);//regType  挂号类型
        if (familyMember == null) {
            params.put("cardId", user.getFamilyMember().getCardId());//cardId 身份证号码
            params.put("patientName", user.getFamilyMember().getPatientName());//患者姓名
            params.put("mobile", user.getUser().getMobileNo());//mobile  手机号码
        } else {
            params.put("cardId", familyMember.getCardId());//cardId 身份证号码
            params.put("patientName", familyMember.getPatientName());//患者姓名
            params.put("mobile", familyMember.getMobileNo());//mobile  手机号码
        }
        double money = 0;
        if (type == 1) {
            //上午
            money = numSource.getConsultationFee();
        } else if (type == 2) {
            //下午
            money = numSource.getAfternoonFee();
        } else {
            //晚上
            money = numSource.getEveningFee();
        }

        params.put("poAllPrice", money + "");//poAllPrice  订单价格
        OkGo.<ResponseBean>post(RequestParams.getSubHttpsPlatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                       // Stored in the field rather than a local, so that onActivityResult can
                       // rebuild the same result intent when result code 10 comes back.
                       obj = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<SaveProductOrderBean>() {}.getType());
                        Intent intent = new Intent(AppointActivity.this, CommonResultActivity.class);
                        intent.putExtra("poNo", obj.getPoNo());
                        intent.putExtra("registerRecordId", obj.getObjectId());
                        intent.putExtra("merchantName", obj.getHospitalName());
                        intent.putExtra("totalMoney", obj.getPoAllPrice());//poAllPrice 挂号费用
                        intent.putExtra("cashMoney", obj.getPoAllPrice());//poAllPrice 挂号费用
                        // totalMoney and cashMoney both carry the order price, while payMoney and
                        // overMoney are fixed at 0.0.
                        intent.putExtra("payMoney", 0.0);
                        intent.putExtra("overMoney", 0.0);
                        intent.putExtra("payTime", DateUtil.parseToString(obj.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                        // init returns the helper itself, so pay(2) runs on that same helper,
                        // which carries the prepared CommonResultActivity intent.
                        AppointUtil.getInstance().init(getFragmentManager(), AppointActivity.this, obj.getPoNo(), obj.getObjectId(), intent).pay(2);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // Failures show the server message followed by the error code in
                        // parentheses, for example msg(code).
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        Utils.showTipError("网络异常");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
                });
    }

    /**
     * Switches on resultCode, not requestCode. Code 1 comes with a chosen family member. Code 10
     * opens the result screen from the order that saveWProductOrderRequest saved in obj.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                familyMember = (FamilyMember) data.getSerializableExtra("FamilyMember");
                // A null member leaves the current patient unchanged, so familyMember keeps its
                // previous value.
                if (familyMember != null) {
                    initData(familyMember);
                }
                break;
            case 10:
                Intent intent = new Intent(this, CommonResultActivity.class);
                intent.putExtra("poNo", obj.getPoNo());
                intent.putExtra("registerRecordId", obj.getObjectId());
                intent.putExtra("merchantName", obj.getHospitalName());
                intent.putExtra("totalMoney", obj.getPoAllPrice());//poAllPrice 挂号费用
                intent.putExtra("cashMoney", obj.getPoAllPrice());//poAllPrice 挂号费用
                intent.putExtra("payMoney", 0.0);
                intent.putExtra("overMoney", 0.0);
                intent.putExtra("payTime", DateUtil.parseToString(obj.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                Utils.start_Activity(this, intent);
                break;
        }
    }

    /**
     * Only updates the label. The type actually sent later is read from appointTypeDialog.getIndex
     * at order time.
     */
    @Override
    public void changeAppointType(String appointtype) {
        mGuahaotype.setText(appointtype);

    }

    /**
     * Pay-at-hospital path: the registration is placed directly through DoReg, with no online
     * payment step here.
     */
    public void gohospital() {
        doRegRequest();
    }

    /**
     * Shares its request body with saveWProductOrderRequest but starts AppointUtil with pay(1) and
     * does not keep the order in obj.
     */
    public void goalipay() {
        saveProductOrderRequest();
    }

    /**
     * The dialog is created once and reused, so its selected type and index remain across
     * reopenings.
     */
    public void appointType(View view) {
        if (appointTypeDialog == null) {
            appointTypeDialog = new AppointTypeDialog(this, this);
        }
        appointTypeDialog.show();
    }

    /**
     * Called from hospitalRequest's success and from initData, and does nothing until both
     * numSource and hospital exist. The payConfig string is split into a key map, and only key
     * presence matters. Same-day slots (istoday 1) use the d keys and later slots the a keys; each
     * key shows its matching row, and at least one shown row enables submit.
     */
    public void initHospital() {
        if (numSource == null || hospital == null) return;
        LOG.LogShitou("A===" + hospital.getPayConfig());
        Map<String, Boolean> paymap = Utils.splitStringMap(hospital.getPayConfig());
        boolean haspayitem = false;
        // The same-day branch never touches mGow, so that row keeps whatever visibility it already
        // had.
        if (numSource.getIstoday() == 1) {
            //当天挂号
            if (paymap.containsKey("d1") || paymap.containsKey("d2") || paymap.containsKey("d10")
                    || paymap.containsKey("d5") || paymap.containsKey("d11") ) {
                if (paymap.containsKey("d1")) {
                    mGoh.setVisibility(View.VISIBLE);
                    haspayitem = true;
                } else {
                    mGoh.setVisibility(View.GONE);
                }
                if (paymap.containsKey("d2")) {
                    mGoz.setVisibility(View.VISIBLE);
                    haspayitem = true;
                } else {
                    mGoz.setVisibility(View.GONE);
                }
                if (paymap.containsKey("d11")) {
                    mGoc.setVisibility(View.VISIBLE);
                    haspayitem = true;
                } else {
                    mGoc.setVisibility(View.GONE);
                }
                // The goyibao row is shown only when the patient is the user: either no member was
                // chosen or the chosen member's card equals the user's own. For example, if the
                // user's card is A and the chosen member's card is B, the row is hidden.
                if (paymap.containsKey("d10") || paymap.containsKey("d5")) {
                    if (familyMember == null) {
                        mGoyibao.setVisibility(View.VISIBLE);
                        haspayitem = true;
                    } else {
                        User user = UserUtils.getUser(this);
                        if ((user.getFamilyMember().getCardId() + "").equals(familyMember.getCardId() + "")) {
                            mGoyibao.setVisibility(View.VISIBLE);
                            haspayitem = true;
                        } else {
                            mGoyibao.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mGoyibao.setVisibility(View.GONE);
                }
            } else {
                // The gray button shown here is decided again by the last two lines of the method
                // from haspayitem.
                mSubmit.setVisibility(View.GONE);
                mBtnGray.setVisibility(View.VISIBLE);
            }
            // Unless sysconfig contains "today", a dialog says same-day booking is not supported
            // and closes the screen when confirmed. A null sysconfig becomes the text null here,
            // so it also triggers the dialog.
            if (!(hospital.getSysconfig() + "").contains("today")) {
                DialogUtil.show(this, 2, "温馨提示", "该医院暂不支持当天挂号", null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, null);
            }


        } else {
            // Later-day slots use the a keys, and only this branch can show the mGow row (key a3).
            if (paymap.containsKey("a1") || paymap.containsKey("a2") || paymap.containsKey("a10") || paymap.containsKey("a5") || paymap.containsKey("a3") || paymap.containsKey("a11") ) {
                if (paymap.containsKey("a1")) {
                    mGoh.setVisibility(View.VISIBLE);
                    haspayitem = true;
                } else {
                    mGoh.setVisibility(View.GONE);
                }
                if (paymap.containsKey("a2")) {
                    mGoz.setVisibility(View.VISIBLE);
                    haspayitem = true;
                } else {
                    mGoz.setVisibility(View.GONE);
                }
                if (paymap.containsKey("a3")) {
                    mGow.setVisibility(View.VISIBLE);
                    haspayitem = true;
                } else {
                    mGow.setVisibility(View.GONE);
                }
                if (paymap.containsKey("a11")) {
                    mGoc.setVisibility(View.VISIBLE);
                    haspayitem = true;
                } else {
                    mGoc.setVisibility(View.GONE);
                }
                // a6 only counts when another listed a key already got this branch entered,
                // because the outer test does not include a6.
                if (paymap.containsKey("a10") || paymap.containsKey("a5") || paymap.containsKey("a6")) {
                    if (familyMember == null) {
                        mGoyibao.setVisibility(View.VISIBLE);
                        haspayitem = true;
                    } else {
                        User user = UserUtils.getUser(this);
                        if ((user.getFamilyMember().getCardId() + "").equals(familyMember.getCardId() + "")) {
                            mGoyibao.setVisibility(View.VISIBLE);
                            haspayitem = true;
                        } else {
                            mGoyibao.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mGoyibao.setVisibility(View.GONE);
                }
            } else {
                mSubmit.setVisibility(View.GONE);
                mBtnGray.setVisibility(View.VISIBLE);
            }
        }
        // haspayitem decides the final state in both branches. For example, a payConfig holding
        // only d2 shows the goz row, sets haspayitem, and so shows mSubmit and hides mBtnGray.
        mSubmit.setVisibility(haspayitem ? View.VISIBLE : View.GONE);
        mBtnGray.setVisibility(haspayitem ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the hospital record for the slot's hospital, parses it into hospital and shows the
     * registration-type row when sysconfig mentions "regType". It then calls initHospital, which
     * can only do its work once this response has arrived.
     */
    public void hospitalRequest() {
        User user = UserUtils.getUser(this);
        RequestParams params = new RequestParams(this, "HospitalName");
        params.put("userId", user.getUser().getUserId());
        params.put("hospitalId", numSource.getHospitalId());
        OkGo.<ResponseBean>post(RequestParams.getSubPlatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        hospital = new Gson().fromJson(jsonBean.getResponse(), Hospital.class);
                        // The Utils.isNull check comes first, so contains is never called on a
                        // null sysconfig.
                        if (!Utils.isNull(hospital.getSysconfig()) && hospital.getSysconfig().contains("regType")) {
                            mGuahaotype2.setVisibility(View.VISIBLE);
                        } else {
                            mGuahaotype2.setVisibility(View.GONE);
                        }
                        initHospital();
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
                });
    }

    /**
     * Time-dialog callback for a user choice: it stores the bean in timebean, which the order
     * builders read, and shows its name.
     */
    @Override
    public void changeTime(DoctorTimes.RegDoctorTimesEntity bean) {
        timebean = bean;
        mTimes.setText(bean.getTimestypeNoName());
    }


    /**
     * Loading hooks from one of the implemented dialog callback interfaces. They share the
     * screen's loading indicator with the network requests.
     */
    @Override
    public void onBefore(BaseRequest request) {
        showLoading("");
    }

    /**
     * Does the same as changeTime, for the first segment the dialog reports, so timebean can be
     * set before the user picks anything.
     */
    @Override
    public void firstLoad(DoctorTimes.RegDoctorTimesEntity bean) {
        timebean = bean;
        mTimes.setText(bean.getTimestypeNoName());
    }

    /**
     * After showing the error as msg(code), it also closes the time dialog if it exists, so it
     * does not stay open with nothing to pick.
     */
    @Override
    public void onFail(ResponseBean jsonBean) {
        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
        if (appointTimeDialog != null) appointTimeDialog.dismiss();
    }

    @Override
    public void onError(Call call, okhttp3.Response response, Exception e) {
        Utils.showTipEmpty();
    }

    /**
     * If loading ended without the dialog having a selected bean, the dialog is dismissed instead
     * of being left open empty.
     */
    @Override
    public void onAfter(String s, Exception e) {
        hideLoading();
        if (appointTimeDialog != null && appointTimeDialog.getTimebean() == null) {
            appointTimeDialog.dismiss();
        }
    }


    /**
     * Places the registration through DoReg using the slot, time segment, patient and fee. On
     * success it opens AppointListDetailsActivity for the new record and closes this flow. With no
     * time segment chosen it shows an empty tip and returns without a request.
     */
    public void doRegRequest() {
        if (timebean == null) {
            Utils.showTipError("");
            return;
        }
        int regType = 0;
        if (appointTypeDialog != null) regType = appointTypeDialog.getIndex();
        User user = UserUtils.getUser(this);
        City city = UserUtils.getCity(this);
        RequestParams params = new RequestParams(this, "DoReg");
        params.put("regType", regType);
        params.put("ProCode", timebean.getProCode());
        params.put("numSourceTime", type);
        params.put("timestypeNo", timebean.getTimestypeNo());
        // cityCode comes from the city saved in UserUtils; doRegRequest and goXinYongPay are the
        // only paths that send it.
        params.put("cityCode", city.getCityId());
        params.put("timestypeNo", appointTimeDialog.getTimebean().getTimestypeNo());
        params.put("timestypeNoName", timebean.getTimestypeNoName());
        params.put("objectId", numSource.getSourceId());
        if (familyMember == null) {
            params.put("cardId", user.getFamilyMember().getCardId());
            params.put("patientName", user.getFamilyMember().getPatientName());
            params.put("mobile", user.getUser().getMobileNo());
        } else {
            params.put("cardId", familyMember.getCardId());
            params.put("patientName", familyMember.getPatientName());
            params.put("mobile", familyMember.getMobileNo());
        }
        double money = 0;
        if (type == 1) {
            //上午
            money = numSource.getConsultationFee();
        } else if (type == 2) {
            //下午
            money = numSource.getAfternoonFee();
        } else {
            //晚上
            money = numSource.getEveningFee();
        }
        params.put("poAllPrice", money + "");
        OkGo.<ResponseBean>post(RequestParams.getSubHttpsPlatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // Only registerRecordId is read from the parsed ProductOrder; it is passed
                        // on with the sub-platform address as accessUrl.
                        ProductOrder objlist = new Gson().fromJson(jsonBean.getResponse(), ProductOrder.class);
                        Intent intent = new Intent(AppointActivity.this, AppointListDetailsActivity.class);
                        intent.putExtra("registerRecordId", objlist.getRegisterRecordId());
                        intent.putExtra("accessUrl", RequestParams.getSubPlatformIp());
                        Utils.start_Activity(AppointActivity.this, intent);
                        // The details screen is started first. Then every activity registered with
                        // AppManager is closed, including this one, which registered in onCreate,
                        // and finish is called on this screen as well.
                        AppManager.getInstance().killAllActivity();
                        AppointActivity.this.finish();
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
                });
    }


    /**
     * Posts a SaveProductOrder request with poType 3 and the slot, patient and fee. On success it
     * parses the order into a local and hands it to AppointUtil with pay(1) and a prepared
     * CommonResultActivity intent. Like the other SaveProductOrder builder, it reads timebean and
     * the dialog's bean without null checks.
     */
    public void saveProductOrderRequest() {
        int regType = 0;
        if (appointTypeDialog != null) regType = appointTypeDialog.getIndex();
        User user = UserUtils.getUser(this);
        UserUtils.getCity(this);
        RequestParams params = new RequestParams(this, "SaveProductOrder");
        params.put("poType", 3);
        params.put("ProCode", timebean.getProCode());
        params.put("objectId", numSource.getSourceId());
        params.put("timestypeNo", appointTimeDialog.getTimebean().getTimestypeNo());
        params.put("timestypeNoName", timebean.getTimestypeNoName());
        params.put("numSourceTime", type);//时间段
        params.put("hospitalId",hospitalId);  //医院ID;
        params.put("regType", regType);//regType  挂号类型
        if (familyMember == null) {
            params.put("cardId", user.getFamilyMember().getCardId());//cardId 身份证号码
            params.put("patientName", user.getFamilyMember().getPatientName());//患者姓名
            params.put("mobile", user.getUser().getMobileNo());//mobile  手机号码
        } else {
            params.put("cardId", familyMember.getCardId());//cardId 身份证号码
            params.put("patientName", familyMember.getPatientName());//患者姓名
            params.put("mobile", familyMember.getMobileNo());//mobile  手机号码
        }
        double money = 0;
        if (type == 1) {
            //上午
            money = numSource.getConsultationFee();
        } else if (type == 2) {
            //下午
            money = numSource.getAfternoonFee();
        } else {
            //晚上
            money = numSource.getEveningFee();
        }

        params.put("poAllPrice", money + "");//poAllPrice  订单价格
        OkGo.<ResponseBean>post(RequestParams.getSubHttpsPlatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // Kept in a local that shadows the obj field, so onActivityResult code 10
                        // never sees orders created here.
                        SaveProductOrderBean obj = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<SaveProductOrderBean>() {
                        }.getType());
                        Intent intent = new Intent(AppointActivity.this, CommonResultActivity.class);
                        intent.putExtra("poNo", obj.getPoNo());
                        intent.putExtra("registerRecordId", obj.getObjectId());
                        intent.putExtra("merchantName", obj.getHospitalName());
                        intent.putExtra("totalMoney", obj.getPoAllPrice());//poAllPrice 挂号费用
                        intent.putExtra("cashMoney", obj.getPoAllPrice());//poAllPrice 挂号费用
                        intent.putExtra("payMoney", 0.0);
                        intent.putExtra("overMoney", 0.0);
                        intent.putExtra("payTime", DateUtil.parseToString(obj.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                        AppointUtil.getInstance().init(getFragmentManager(), AppointActivity.this, obj.getPoNo(), obj.getObjectId(), intent).pay(1);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        Utils.showTipError("网络异常");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
                });
    }

    /**
     * Looks up the doctor by doctorId, departmentId and hospitalId, asking for the first page of
     * up to 10 results. Only the first result is used, to fill the specialty and name labels; an
     * empty or null list leaves both labels unchanged.
     */
    public void loadDoctor() {
        User user = UserUtils.getUser(this);
        RequestParams params = new RequestParams(this, "DoctorSearch");
        params.put("userId", user.getUser().getUserId());
        params.put("hospitalId", hospitalId);
        params.put("pageNum", 1);
        params.put("pageSize", 10);

        // 根据doctorId查
        params.put("doctorId", doctorId);
        params.put("hospitalId", hospitalId);
        params.put("departmentId", departmentId);
        params.put("keyWord","");
        params.put("gh", 0);

        OkGo.<ResponseBean>post(RequestParams.getSubPlatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // The list comes from getResponseItem, not getResponse as in the other
                        // callbacks, and is parsed as a generic list through a TypeToken.
                        List<DoctorBean> objlist = new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<List<DoctorBean>>() {
                        }.getType());
                        if (objlist != null && objlist.size() > 0) {
                            DoctorBean db = objlist.get(0);
                            mType.setText(db.getSpecialtyName() + "");
                            mName.setText(db.getName() + "");
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
                });
    }

}
