/*
 * Shows the payment page for a hospital prescription fee and starts the chosen payment. onCreate
 * reads the hospital, the fee and an optional family member from the launching intent, binds
 * views, fills in the amount, the merchant name and the item summary, then shows or hides the
 * insurance and Alipay rows from the hospital's pay configuration. Each pay row pairs a layout
 * with a checkbox; changePayType keeps at most one box checked, and onClick dispatches on the
 * first checked row. Each payment helper is given the hospital and fee before pay is called, and a
 * result code of 11 in onActivityResult opens the fee result page.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.FamilyMember;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.bean.SaveProductOrderBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.demo.PayChufangDemoUtil;
import com.my.qukanbing.demo.PayChufangNoPreDemoUtil;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.pay.CommonResultHisFeeActivity;
import com.my.qukanbing.pay.chufang.PayChufangUtil;
import com.my.qukanbing.pay.chufangnopre.PayChufangNoPreUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 处方支付
 */

public class ChufangPayActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Handed to the helpers used when there is no pre-settlement in yibaoPay, so it must be bound
     * before any payment starts.
     */
    private RelativeLayout mRoot;
    private RelativeLayout mRelativelayout_top;
    private ImageView mMy_bztb;
    private TextView mTotal_price;
    private TextView mMerchant;
    private TextView mOrder;
    private RelativeLayout mRelativelayout_yibao;
    private RelativeLayout mIv_yibao;
    private CheckBox mCheckbox_yibao;
    private RelativeLayout mRelativelayout_alipay;
    private RelativeLayout mIv_alipay;
    private CheckBox mCheckbox_alipay;
    private RelativeLayout mRelativelayout_weixinpay;
    private RelativeLayout mIv_weixinpay;
    private CheckBox mCheckbox_weixinpay;
    private RelativeLayout mRelativelayout_yinlian;
    private RelativeLayout mIv_yinlian;
    private CheckBox mCheckbox_yinlian;
    private Button mPay;
    /**
     * Filled once in initView in the order insurance, Alipay, WeChat, UnionPay; if more than one
     * box were checked, this order decides which method onClick uses.
     */
    List<PayTypeHolder> listpaytype = new ArrayList<>();
    /**
     * Pairs a payment row with its checkbox; the row's view id is the key that onClick and
     * changePayType compare against the R.id values.
     */
    class PayTypeHolder{
        public PayTypeHolder(RelativeLayout relativeLayout, CheckBox cb) {
            this.relativeLayout = relativeLayout;
            this.cb = cb;
        }

        RelativeLayout relativeLayout;
        CheckBox cb;

        public CheckBox getCb() {
            return cb;
        }

        public RelativeLayout getRelativeLayout() {
            return relativeLayout;
        }
    }

    SaveProductOrderBean saveProductOrderBean;
    Hospital hospital;
    HospitalFee hospitalFee;
    /**
     * Stays null unless the intent carried a FamilyMember; null makes initPayTool show the
     * insurance row without comparing card ids, and the value is passed as is to the Alipay and
     * WeChat helpers.
     */
    FamilyMember familyMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chufangpay);
        AppManager.getInstance().addActivity(this);
        // hospital and hospitalFee are dereferenced in initView without null checks, so the caller
        // must supply both extras.
        hospital = (Hospital) getIntent().getSerializableExtra("hospital");
        hospitalFee = (HospitalFee) getIntent().getSerializableExtra("hospitalFee");

        // The instanceof check drops an extra of any other type, leaving familyMember null instead
        // of throwing a ClassCastException.
        Serializable temp = getIntent().getSerializableExtra("familyMember");
        if(temp != null && temp instanceof FamilyMember){
            familyMember = (FamilyMember) temp;
        }

        // Order matters: views must be bound before initView uses them, and initView sets the text
        // and fills listpaytype before initPayTool changes row visibility.
        findViewById();
        initView();

        initPayTool();

        // Logs an analytics event each time this page is created.
        MobclickAgent.onEvent(this, "jiaofei_list_paytype");
    }

    /**
     * 初始化HolderView
     */
    public void findViewById() {

        //页面可用总布局
        mRoot = (RelativeLayout) findViewById(R.id.root);

        mRelativelayout_top = (RelativeLayout) findViewById(R.id.relativelayout_top);
        mMy_bztb = (ImageView) findViewById(R.id.my_bztb);
        mTotal_price = (TextView) findViewById(R.id.total_price);
        mMerchant = (TextView) findViewById(R.id.merchant);
        mOrder = (TextView) findViewById(R.id.order);

        mRelativelayout_yibao = (RelativeLayout) findViewById(R.id.relativelayout_yibao);
        mIv_yibao = (RelativeLayout) findViewById(R.id.iv_yibao);
        mCheckbox_yibao = (CheckBox) findViewById(R.id.checkbox_yibao);

        mRelativelayout_alipay = (RelativeLayout) findViewById(R.id.relativelayout_alipay);
        mIv_alipay = (RelativeLayout) findViewById(R.id.iv_alipay);
        mCheckbox_alipay = (CheckBox) findViewById(R.id.checkbox_alipay);

        mRelativelayout_weixinpay = (RelativeLayout) findViewById(R.id.relativelayout_weixinpay);
        mIv_weixinpay = (RelativeLayout) findViewById(R.id.iv_weixinpay);
        mCheckbox_weixinpay = (CheckBox) findViewById(R.id.checkbox_weixinpay);

        mRelativelayout_yinlian = (RelativeLayout) findViewById(R.id.relativelayout_yinlian);
        mIv_yinlian = (RelativeLayout) findViewById(R.id.iv_yinlian);
        mCheckbox_yinlian = (CheckBox) findViewById(R.id.checkbox_yinlian);

        mPay = (Button) findViewById(R.id.pay);


    }

    /**
     * 设置属性，同时可以做一些逻辑处理
     */
    public void initView() {
        mMy_bztb.setOnClickListener(this);
        // Concatenating with an empty string turns the amount into text, so a null value would
        // show as "null" instead of throwing.
        mTotal_price.setText("" + hospitalFee.getSettleAmount());
        mMerchant.setText("" + hospital.getName());

        StringBuilder recipe_desp = new StringBuilder("处方摘要:");      //① ② ③
        // Each fee item gets a numbered symbol: index 0 adds nothing to 9312 and gives the first
        // symbol in the comment above, index 1 gives the next. For items "A" and "B" the text
        // becomes 处方摘要:①A②B.
        for (int i = 0; i < hospitalFee.getHospitalFeeItem().size(); i++) {
            recipe_desp.append((char) (9312 + i) + hospitalFee.getHospitalFeeItem().get(i).getFeeItemName());
        }
        mOrder.setText("" + recipe_desp.toString());


        //动态支付方式
        listpaytype.add(new PayTypeHolder(mRelativelayout_yibao, mCheckbox_yibao));
        listpaytype.add(new PayTypeHolder(mRelativelayout_alipay, mCheckbox_alipay));
        // WeChat and UnionPay rows are registered here, but initPayTool never changes their
        // visibility, so they keep whatever the layout sets.
        listpaytype.add(new PayTypeHolder(mRelativelayout_weixinpay, mCheckbox_weixinpay));
        listpaytype.add(new PayTypeHolder(mRelativelayout_yinlian, mCheckbox_yinlian));

        mPay.setOnClickListener(this);
    }

    /**
     * 按医院的 payConfig 显示支付方式：b10 或 b5 显示医保支付，b2 显示支付宝
     */
    public void initPayTool() {
        // When Utils.isNull reports no pay configuration, every row and the pay button keep their
        // layout visibility.
        if (!Utils.isNull(hospital.getPayConfig())) {
            boolean haspayitem = false;
            // Matching is by substring on the config string, so any config containing "b10" or
            // "b5" can enable the insurance row.
            if (hospital.getPayConfig().contains("b10") || hospital.getPayConfig().contains("b5")) {
                // With a family member passed in, insurance is offered only when that member's
                // card id equals the card id of the logged-in user's own family member. The "" +
                // prefix turns a null id into "null", so two null ids still compare equal.
                // Example: logged-in card "A" and passed card "A" shows the row; passed card "B"
                // hides it.
                if (familyMember == null) {
                    mRelativelayout_yibao.setVisibility(View.VISIBLE);
                    haspayitem = true;
                } else {
                    User user = UserUtils.getUser(this);
                    if (("" + user.getFamilyMember().getCardId()).equals(("" + familyMember.getCardId()))) {
                        haspayitem = true;
                        mRelativelayout_yibao.setVisibility(View.VISIBLE);
                    } else {
                        mRelativelayout_yibao.setVisibility(View.GONE);
                    }
                }

            } else {
                mRelativelayout_yibao.setVisibility(View.GONE);
            }


            if (hospital.getPayConfig().contains("b2")) {
                mRelativelayout_alipay.setVisibility(View.VISIBLE);
                haspayitem = true;
            } else {
                mRelativelayout_alipay.setVisibility(View.GONE);
            }

            // The pay button is hidden when neither insurance nor Alipay was enabled; for example,
            // a config of "b3" hides both rows and the button.
            mPay.setVisibility(haspayitem ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_bztb:      //返回
                finish();
                break;

            case R.id.pay:          //支付
                // -1 marks that nothing is checked; the loop stops at the first checked box in
                // listpaytype order.
                int idd = -1;
                for (PayTypeHolder it : listpaytype) {
                    if (it.getCb().isChecked()) {
                        idd = it.getRelativeLayout().getId();
                        break;
                    }
                }
                if (idd == -1) {
                    Utils.showTipError("请选择一种支付方式");
                } else {
                    if (idd == R.id.relativelayout_yibao) {
                        yibaoPay();
                    } else if (idd == R.id.relativelayout_alipay) {
                        alipayPay();
                    } else if (idd == R.id.relativelayout_weixinpay) {
                        weixinPay();
                    } else if (idd == R.id.relativelayout_yinlian) {
                        yinlianPay();
                    }
                }

                break;

        }
    }

    /**
     * Set only by the non-demo insurance path with pre-settlement in yibaoPay. weixinPay and
     * alipayPay use locals of the same name, so onActivityResult forwards results only after that
     * insurance path has run.
     */
    PayChufangUtil payChufangUtil;

    /**
     * 微信支付
     */
    public void weixinPay() {
        if (hospital != null && hospitalFee != null) {
            // init returns the helper itself, so the chain sets up the shared instance, and the
            // family member is set before pay(4) runs.
            PayChufangUtil payChufangUtil = PayChufangUtil.getInstance().init(getFragmentManager(), this, hospital, hospitalFee);
            payChufangUtil.initFamilyMember(familyMember);
            payChufangUtil.pay(4);
        }
    }

    /**
     * 医保支付
     */
    public void yibaoPay() {
        // Without real-name status, the dialog offers a button to SheBaoKaActivity and the method
        // returns before any payment helper is touched.
        if (!UserUtils.isRealname(this)) {
            DialogUtil.show(this, 1, "实名认证",
                    "您暂时无法使用该功能，请先实名认证", null, "去实名", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.start_Activity(ChufangPayActivity.this, SheBaoKaActivity.class);

                        }
                    }
                    , null);
            return;
        }

        if (hospital != null && hospitalFee != null) {

            // A sysconfig containing "nosettle" selects the helpers without pre-settlement, which
            // also receive mRoot; otherwise the pre-settlement helpers are used.
            if (!Utils.isNull(hospital.getSysconfig()) && hospital.getSysconfig().contains("nosettle")
                    ) {  //无预结算
                // Constants.demoModel switches both branches to demo helpers that take the same
                // inputs.
                if (Constants.demoModel) {
                    PayChufangNoPreDemoUtil payChufangDemoUtil = PayChufangNoPreDemoUtil.getInstance()
                            .init(getFragmentManager(), this, hospital, hospitalFee, mRoot);
                    payChufangDemoUtil.pay(1);
                } else {
                    PayChufangNoPreUtil payChufangNoPreUtil = PayChufangNoPreUtil.getInstance();
                    payChufangNoPreUtil.init(getFragmentManager(), this, hospital, hospitalFee, mRoot);
                    payChufangNoPreUtil.pay(1);
                }
            } else {   //有预结算


                if (Constants.demoModel) {
                    // In demo mode, a fee number starting with "saoyisao" calls pay(1) and any
                    // other calls pay(2); the non-demo branch always calls pay(2).
                    if (hospitalFee.getHiFeeNo().startsWith("saoyisao")) {
                        PayChufangDemoUtil payChufangDemoUtil = PayChufangDemoUtil.getInstance()
                                .init(getFragmentManager(), this, hospital, hospitalFee);
                        payChufangDemoUtil.pay(1);
                    } else {
                        PayChufangDemoUtil payChufangDemoUtil = PayChufangDemoUtil.getInstance()
                                .init(getFragmentManager(), this, hospital, hospitalFee);
                        payChufangDemoUtil.pay(2);
                    }

                } else {
                    // Stored in the field so that later activity results reach this helper through
                    // onActivityResult.
                    payChufangUtil = PayChufangUtil.getInstance();
                    payChufangUtil.init(getFragmentManager(), this, hospital, hospitalFee);
                    payChufangUtil.pay(2);
                }

            }


        }
    }

    /**
     * 支付宝支付
     */
    public void alipayPay() {
        if (hospital != null && hospitalFee != null) {
            PayChufangUtil payChufangUtil = PayChufangUtil.getInstance().init(getFragmentManager(), this, hospital, hospitalFee);
            payChufangUtil.initFamilyMember(familyMember);
            payChufangUtil.pay(3);
        }
    }


    /**
     * 银联支付
     */
    public void yinlianPay() {
        // Choosing UnionPay only shows an info tip; no payment helper is started.
        Utils.showTipInfoEmpty();
    }

    /**
     * 切换
     *
     * @param v
     */
    public void changePayType(View v) {
        // Acts as a radio group: the row whose id equals v's id is checked and every other box is
        // cleared, so a view whose id matches no row clears all four boxes.
        int id = v.getId();
        for (PayTypeHolder it : listpaytype) {
            if (it.getRelativeLayout().getId() == id) {
                it.getCb().setChecked(true);
            } else {
                it.getCb().setChecked(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first, so the helper sees every result, including code 11.
        if (payChufangUtil != null) {
            payChufangUtil.onActivityResult(requestCode, resultCode, data);
        }

        // For code 11, data must be non-null and carry a saveProductOrderBean extra, since both
        // are read without checks.
        switch (resultCode) {
            case 11:
                String poNo = data.getStringExtra("poNo"); //交易成功
                SaveProductOrderBean saveProductOrderBean = (SaveProductOrderBean) data.getExtras().get("saveProductOrderBean");
                Intent intent = new Intent(this, CommonResultHisFeeActivity.class);
                intent.putExtra("poNo", saveProductOrderBean.getPoNo());
                intent.putExtra("accessUrl", RequestParams.getSubPlatformIp());
                // Amount and merchant name come from this activity's own fee and hospital, not
                // from the returned bean; isthird is always 0 from this page.
                intent.putExtra("totalMoney", hospitalFee.getSettleAmount());
                intent.putExtra("merchantName", "" + hospital.getName());
                intent.putExtra("payTime", DateUtil.parseToString(saveProductOrderBean.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                intent.putExtra("isthird",0);
                Utils.start_Activity(this, intent);
                break;
        }
    }
}
