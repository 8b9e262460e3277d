/*
 * Runs a chain of five pre-payment checks on screen and then either shows a failure dialog or
 * hands the order to a payment flow. onCreate reads the "paytype" extra; for "appoint_yibao" it
 * loads DSFAppointUtil from the intent, checks the signature, registers safecheckHandler, resets
 * the rows and sends the check request with this activity as the RequestInterface callback.
 * success() parses the reply into orderData and calls initView, whose background thread reveals
 * the rows one second apart by posting messages to safecheckHandler. The handler, on the main
 * thread, redraws rows, opens failure dialogs (kept in listdialogs), starts payment or ends the
 * screen with the payment result. A successful login from a failure dialog resets the screen and
 * sends the request again.
 */
package com.my.qukanbing.pay.disanfang;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.demo.PayDisanfangDemoUtil;
import com.my.qukanbing.net.RequestInterface;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.disanfang.bean.DisanfangBean;
import com.my.qukanbing.pay.disanfang.bean.SafecheckBean;
import com.my.qukanbing.pay.disanfang.fragment.Fail1DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail2DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail3DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail4DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail5DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail6DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail7DialogFragment;
import com.my.qukanbing.pay.disanfangappointnopre.DSFAppointNoPreUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RequestInterface so that start, success, error, fail and end from
 * DSFAppointUtil.safecheck arrive here, and the check results are drawn on this screen.
 */
public class SafecheckAppointActivity extends BasicActivity implements
        View.OnClickListener, RequestInterface {

    private final static String TAG = SafecheckAppointActivity.class.getName();
    LinearLayout ll_root;
    /**
     * One row of the check list. flag is 0 while pending, 1 when the check passed and -1 when it
     * failed; the check thread sets it and the handler reads it to pick the icon.
     */
    class SafeCheckHolder {
        ImageView imageView;
        ProgressBar progressBar;
        /**
         * Written on the check thread just before the matching -1 message is sent, so the handler
         * sees the value meant for that message.
         */
        int flag;

        public SafeCheckHolder() {
        }

        public SafeCheckHolder(ImageView imageView, ProgressBar progressBar,
                               int flag) {
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.flag = flag;
        }
    }

    /**
     * Pairs a row layout with its checkbox for the radio-style helpers updataCheckBox,
     * getCheckBoxPosition and getCheckBoxTag.
     */
    class CBHolder {
        RelativeLayout relativeLayout;
        CheckBox cb;

        public CBHolder(RelativeLayout relativeLayout,
                        CheckBox cb) {
            this.relativeLayout = relativeLayout;
            this.cb = cb;
        }
    }


    /**
     * Null until success() parses a reply; initView returns at once while it is null.
     */
    SafecheckBean orderData;

    /**
     * 用户登录
     */
    private final int RC_LOGIN = 2017;

    /**
     * Holds the five rows in screen order; index 0 to 4 matches S001 to S005 and the index carried
     * in obj of each -1 message.
     */
    List<SafeCheckHolder> listcheck = new ArrayList<SafeCheckHolder>();
    /**
     * Every failure dialog that is shown is added here so that iniit can close it before a new
     * check run.
     */
    List<DialogFragment> listdialogs = new ArrayList<DialogFragment>();

    /**
     * Puts the screen back in the pending state: closes all recorded dialogs, empties the list,
     * hides each icon and shows each spinner. It runs before every safecheck request, from
     * onCreate and after login, so a rerun starts from a blank screen. Flags keep their old
     * values; initView sets each one again before that row is redrawn.
     */
    public void iniit() {
        for (DialogFragment df : listdialogs) {
            if (df != null) {
                df.dismiss();
            }
        }
        listdialogs.clear();

        for (SafeCheckHolder sc : listcheck) {
            sc.imageView.setBackgroundResource(R.drawable.safe_yes);
            sc.imageView.setVisibility(View.GONE);
            sc.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records an analytics event when the screen opens.
        MobclickAgent.onEvent(this, "5step");

        findView();

        //获取支付方式
        String paytype = getIntent().getStringExtra("paytype").trim();
        if ("appoint_yibao".equals(paytype)) {
            DSFAppointUtil.getInstance().init(getIntent());
            // If the signature check fails, only an error tip is shown and no request is sent, so
            // the rows keep spinning.
            if (!DSFAppointUtil.getInstance().checkSign()) {
                Utils.showTipError("签名错误");
            } else {
                // The handler is registered before the request so that messages DSFAppointUtil
                // posts, such as 8080, reach this screen.
                DSFAppointUtil.getInstance().setHandler(safecheckHandler);
                iniit();
                // The activity is passed twice: once as the calling screen and once as the
                // RequestInterface whose success() gets the reply.
                DSFAppointUtil.getInstance().safecheck(this, this);
            }

        } else if ("appoint_alipay".equals(paytype)) {
            // The Alipay path shows a tip and closes the screen at once.
            selfPay();
        } else {
            Utils.showTip("支付方式错误" + paytype);
        }

    }

    /**
     * Inflates the layout and builds the five row holders in a fixed order. The order matters
     * because initView and the handler find rows by list position.
     */
    public void findView() {
        View view = getLayoutInflater().inflate(R.layout.yibao_safecheck, null);
        setContentView(view);

        ll_root = (LinearLayout)view.findViewById(R.id.ll_root);
        ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titletext = (TextView) view.findViewById(R.id.titletext);
        titletext.setText("收银台");

        SafeCheckHolder s1 = new SafeCheckHolder();
        s1.imageView = (ImageView) view.findViewById(R.id.imageView1);
        s1.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        // Each spinner is shown from the start, so every row looks pending before any reply comes.
        s1.progressBar.setVisibility(View.VISIBLE);
        s1.flag = 0;
        listcheck.add(s1);
        SafeCheckHolder s2 = new SafeCheckHolder();
        s2.imageView = (ImageView) view.findViewById(R.id.imageView2);
        s2.progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        s2.progressBar.setVisibility(View.VISIBLE);
        s2.flag = 0;
        listcheck.add(s2);
        SafeCheckHolder s3 = new SafeCheckHolder();
        s3.imageView = (ImageView) view.findViewById(R.id.imageView3);
        s3.progressBar = (ProgressBar) view.findViewById(R.id.progressBar3);
        s3.progressBar.setVisibility(View.VISIBLE);
        s3.flag = 0;
        listcheck.add(s3);
        SafeCheckHolder s4 = new SafeCheckHolder();
        s4.imageView = (ImageView) view.findViewById(R.id.imageView4);
        s4.progressBar = (ProgressBar) view.findViewById(R.id.progressBar4);
        s4.progressBar.setVisibility(View.VISIBLE);
        s4.flag = 0;
        listcheck.add(s4);
        SafeCheckHolder s5 = new SafeCheckHolder();
        s5.imageView = (ImageView) view.findViewById(R.id.imageView5);
        s5.progressBar = (ProgressBar) view.findViewById(R.id.progressBar5);
        s5.progressBar.setVisibility(View.VISIBLE);
        s5.flag = 0;
        listcheck.add(s5);

    }

    /**
     * demo模式
     */
    public void showDemoPay() {

        // Demo payment replaces the amounts: success() in demo mode set total and pay money to
        // 0.02, and they become 0.01 here, with over and cash money 0, before the order goes to
        // PayDisanfangDemoUtil with an empty DisanfangBean.
        orderData.setTotalMoney(0.01);
        orderData.setOverMoney(0);
        orderData.setPayMoney(0.01);
        orderData.setCashMoney(0);
        PayDisanfangDemoUtil payDisanfangDemoUtil = PayDisanfangDemoUtil.getInstance();
        payDisanfangDemoUtil.init(getFragmentManager(), this, new DisanfangBean(), orderData);
        payDisanfangDemoUtil.pay(1);

    }

    public void showDemoPayNoPre() {
    }

    /**
     * Does nothing when orderData is null, for example when the reply parsed to null; no thread
     * starts and all rows keep spinning.
     */
    public void initView() {
        if (orderData == null)
            return;
        // The checks run on a background thread so the one-second pauses do not block the UI;
        // every view change is posted to safecheckHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // For each step the row flag is set from the check result, then a -1 message
                // carrying the row index asks the handler to redraw that row.
                Message m1 = new Message();
                m1.what = -1;
                m1.obj = 0;
                listcheck.get(0).flag = orderData.isS001() ? 1 : -1;
                safecheckHandler.sendMessage(m1);
                // On the first failed check the thread posts that step's number as the failure
                // code (1 for S001) and ends; later rows keep spinning. Example: S001 true, S002
                // false sends (-1, row 0), (-1, row 1), then 2, so row 0 shows safe_yes, row 1
                // shows safe_wrong and fail2 opens.
                if (orderData.isS001() == false) {
                    Message mm = new Message();
                    mm.what = 1;
                    safecheckHandler.sendMessage(mm);
                } else {
                    // One-second pause between rows; when all five pass, the final message comes
                    // about four seconds after the first row is shown.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Message m2 = new Message();
                    m2.what = -1;
                    m2.obj = 1;
                    listcheck.get(1).flag = orderData.isS002() ? 1 : -1;
                    safecheckHandler.sendMessage(m2);
                    if (orderData.isS002() == false) {
                        Message mm = new Message();
                        mm.what = 2;
                        safecheckHandler.sendMessage(mm);
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Message m3 = new Message();
                        m3.what = -1;
                        m3.obj = 2;
                        listcheck.get(2).flag = orderData.isS003() ? 1 : -1;
                        safecheckHandler.sendMessage(m3);
                        // A failed third check picks its dialog by user state: not logged in sends
                        // 7, logged in but not real-name verified sends 6, otherwise 3.
                        if (orderData.isS003() == false) {

                            if(!UserUtils.isLogined(SafecheckAppointActivity.this)){
                                Message mm = new Message();
                                mm.what = 7;
                                safecheckHandler.sendMessage(mm);
                            }else if(!UserUtils.isRealname(SafecheckAppointActivity.this)){
                                Message mm = new Message();
                                mm.what = 6;
                                safecheckHandler.sendMessage(mm);
                            }else{
                                Message mm = new Message();
                                mm.what = 3;
                                safecheckHandler.sendMessage(mm);
                            }
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Message m4 = new Message();
                            m4.what = -1;
                            m4.obj = 3;
                            listcheck.get(3).flag = orderData.isS004() ? 1 : -1;
                            safecheckHandler.sendMessage(m4);
                            if (orderData.isS004() == false) {
                                Message mm = new Message();
                                mm.what = 4;
                                safecheckHandler.sendMessage(mm);
                            } else {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Message m5 = new Message();
                                m5.what = -1;
                                m5.obj = 4;
                                listcheck.get(4).flag = orderData
                                        .isS005() ? 1 : -1;
                                safecheckHandler.sendMessage(m5);

                                if (orderData.isS005() == false) {
                                    Message mm = new Message();
                                    mm.what = 5;
                                    safecheckHandler.sendMessage(mm);
                                } else {

                                    // All five checks passed: demo mode sends 77, which leads to
                                    // the demo payment, and otherwise 100 starts the real payment.
                                    if (Constants.demoModel) {
                                        Message mm = new Message();
                                        mm.what = 77;
                                        safecheckHandler.sendMessage(mm);
                                    } else {
                                        Message mm = new Message();
                                        mm.what = 100;
                                        safecheckHandler.sendMessage(mm);
                                    }

                                }
                            }
                        }

                    }
                }
            }

        }).start();

    }

    /**
     * Returns without action when DSFAppointUtil has no pd. Only an order with nosettle equal to 1
     * moves on, to DSFAppointNoPreUtil, which gets the fragment manager, this screen, pd, the
     * order and ll_root; any other nosettle value shows a tip and the screen stays.
     */
    public void pay() {
        if(DSFAppointUtil.getInstance().getPd() == null) return;

        if (null != orderData) {
            if (orderData.getNosettle() == 1) {
                //不预结算
                DSFAppointNoPreUtil dSFAppointNoPreUtil = DSFAppointNoPreUtil.getInstance().init(getFragmentManager(), this, DSFAppointUtil.getInstance().getPd(), orderData, ll_root);
                dSFAppointNoPreUtil.pay(1);
            } else {
                Utils.showTip("开放中");
            }
        }
    }

    /**
     * Shows a tip, then closes the screen.
     */
    public void selfPay() {
        Utils.showTip("开放中");
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Makes the list act like a radio group: the box whose view id equals checkboxId is checked
     * and its row gets shape_pay_bg, and every other box is cleared on a white background. If no
     * id matches, all boxes end up cleared.
     */
    public void updataCheckBox(List<CBHolder> lc, int checkboxId) {
        for (CBHolder ch : lc) {
            if (checkboxId != ch.cb.getId()) {
                ch.cb.setChecked(false);
                ch.relativeLayout.setBackgroundColor(Color
                        .parseColor("#FFFFFF"));
            } else {
                ch.cb.setChecked(true);
                ch.relativeLayout
                        .setBackgroundResource(R.drawable.shape_pay_bg);
            }
        }
    }

    /**
     * Returns the index of the first checked box, or -1 when the list is empty or nothing is
     * checked.
     */
    public int getCheckBoxPosition(List<CBHolder> lc) {
        int tempposition = -1;
        for (int i = 0; i < lc.size(); i++) {
            if (lc.get(i).cb.isChecked()) {
                tempposition = i;
                break;
            }
        }
        return tempposition;
    }

    /**
     * Only the first checked box is looked at: its tag is returned when it is a String, and
     * otherwise the loop stops and null is returned, even if a later box is checked too.
     */
    public String getCheckBoxTag(List<CBHolder> lc) {
        for (int i = 0; i < lc.size(); i++) {
            if (lc.get(i).cb.isChecked()) {
                Object obj = lc.get(i).cb.getTag();
                if (obj != null && obj instanceof String) {
                    return (String) obj;
                }
                break;
            }
        }
        return null;
    }

    /**
     * The message is joined to an empty string, so a null msg is shown as "null". The one listener
     * passed closes the screen.
     */
    public void showErrorView(String msg) {
        DialogUtil.show(this, 2, "错误提示", "" + msg,
                null, null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null);
    }

    /**
     * Both back buttons in this dialog close the screen. The dialog is recorded so that iniit can
     * close it on a rerun.
     */
    public void fail1() {
        Fail1DialogFragment df = new Fail1DialogFragment();
        df.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.button_back:
                        finish();
                        break;
                }
            }
        });
        df.show(getFragmentManager(), "Fail1DialogFragment");
        listdialogs.add(df);
    }

    public void fail2() {
        Fail2DialogFragment df = new Fail2DialogFragment();
        df.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.button_back:
                        finish();
                        break;
                }
            }
        });
        df.show(getFragmentManager(), "Fail2DialogFragment");
        listdialogs.add(df);
    }

    /**
     * Besides the two back buttons, relogin opens LoginActivity for RC_LOGIN; a successful login
     * reruns the check through onActivityResult.
     */
    public void fail3() {
        Fail3DialogFragment df = new Fail3DialogFragment();
        df.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.button_back:
                        finish();
                        break;
                    case R.id.relogin:

                        Intent intent = new Intent(SafecheckAppointActivity.this, LoginActivity.class);
                        Utils.startActivityForResult(SafecheckAppointActivity.this, intent, RC_LOGIN);
                        break;
                }
            }
        });
        df.show(getFragmentManager(), "Fail2DialogFragment");
        listdialogs.add(df);
    }

    /**
     * This dialog's second back button has the id R.id.back, not R.id.button_back as in fail1 to
     * fail3.
     */
    public void fail4() {
        Fail4DialogFragment df = new Fail4DialogFragment();
        df.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.back:
                        finish();
                        break;
                }
            }
        });
        df.show(getFragmentManager(), "Fail4DialogFragment");
        listdialogs.add(df);
    }

    public void fail5() {
        Fail5DialogFragment df = new Fail5DialogFragment();
        df.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.back:
                        finish();
                        break;
                }
            }
        });
        df.show(getFragmentManager(), "Fail5DialogFragment");
        listdialogs.add(df);
    }

    /**
     * Handles only btn_back and relogin; no second back button is matched here.
     */
    public void fail6() {
        Fail6DialogFragment df = new Fail6DialogFragment();
        df.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.relogin:

                        Intent intent = new Intent(SafecheckAppointActivity.this, LoginActivity.class);
                        Utils.startActivityForResult(SafecheckAppointActivity.this, intent, RC_LOGIN);
                        break;
                }
            }
        });
        df.show(getFragmentManager(), "Fail6DialogFragment");
        listdialogs.add(df);
    }


    /**
     * Handles both back ids and relogin, for a failed third check when the user is not logged in.
     */
    public void fail7() {
        Fail7DialogFragment df = new Fail7DialogFragment();
        df.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.back:
                        finish();
                        break;
                    case R.id.relogin:
                        Intent intent = new Intent(SafecheckAppointActivity.this, LoginActivity.class);
                        Utils.startActivityForResult(SafecheckAppointActivity.this, intent, RC_LOGIN);

                        break;
                }
            }
        });
        df.show(getFragmentManager(), "Fail6DialogFragment");
        listdialogs.add(df);
    }

    @Override
    public void start() {
        showLoading("");
    }

    @Override
    public void success(ResponseBean jsonBean) {
        // The whole reply body is parsed into SafecheckBean.
        orderData = new Gson().fromJson(jsonBean.getResponse(), SafecheckBean.class);
        if (orderData != null) {
            // Demo mode forces all five checks to pass, clears the url, picks the
            // no-pre-settlement path (nosettle 1) and sets total and pay money to 0.02 and cash
            // money to 0. TargetData runs after the check overrides and before the nosettle and
            // amount overrides.
            if (Constants.demoModel) {
                orderData.setS001(true);
                orderData.setS002(true);
                orderData.setS003(true);
                orderData.setS004(true);
                orderData.setS005(true);
                orderData.setUrl("");
                orderData.TargetData();
                orderData.setNosettle(1);

                orderData.setTotalMoney(0.02);
                orderData.setPayMoney(0.02);
                orderData.setCashMoney(0);

            } else {
                orderData.TargetData();
            }

        }
        // Called even when parsing gave null; initView then returns without starting the thread.
        initView();
    }

    @Override
    public void error(String msg) {
        // On error or failure only a tip is shown; the rows keep spinning and the screen stays
        // open.
        Utils.showTip(msg);
    }

    @Override
    public void fail(ResponseBean jsonBean) {
        Utils.showTip(jsonBean);
    }

    @Override
    public void end() {
        hideLoading();
    }

    /**
     * Runs on the main thread and receives messages from the check thread and from DSFAppointUtil.
     * Codes: -1 redraws the row whose index is in obj; 1 to 7 open the matching failure dialog; 77
     * relays to 99 (demo payment); 88 is the demo no-pre-settlement entry; 100 starts the real
     * payment; 8080 ends the screen with the payment result. Once the screen is finishing, the
     * check thread's later messages are dropped.
     */
    private Handler safecheckHandler = new Handler() {
        // Messages arrive from the check thread, which may still be sleeping when the screen
        // closes; the isFinishing guard stops a dialog or payment from starting on a closing
        // screen.
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case -1:
                    // obj is the boxed row index, 0 to 4, set by initView.
                    if (msg.obj != null && msg.obj instanceof Integer) {
                        int m = (Integer) msg.obj;
                        SafeCheckHolder sh = listcheck.get(m);
                        sh.progressBar.setVisibility(View.GONE);
                        sh.imageView.setVisibility(View.VISIBLE);
                        // A flag of 0 leaves the icon background as it was, which is safe_yes
                        // after iniit.
                        if (sh.flag == 1) {
                            sh.imageView.setBackgroundResource(R.drawable.safe_yes);
                        } else if (sh.flag == -1) {
                            sh.imageView.setBackgroundResource(R.drawable.safe_wrong);
                        }
                    }

                    break;
                case 1:
                    fail1();
                    break;
                case 2:
                    fail2();
                    break;
                case 3:
                    fail3();
                    break;
                case 4:
                    fail4();
                    break;
                case 5:
                    fail5();
                    break;
                case 6:
                    fail6();
                    break;
                case 7:
                    fail7();
                    break;
                case 99:
                    showDemoPay();
                    break;
                case 77:
                    // Code 77 posts 99 back onto the queue, so showDemoPay runs on a later turn of
                    // the main loop and not inside this call.
                    Message mm = new Message();
                    mm.what = 99;
                    safecheckHandler.sendMessage(mm);
                    break;
                case 88:
                    showDemoPayNoPre();
                    break;
                case 100:
                    pay();
                    break;
                case 8080:

                    // A result of RESULT_OK or 1 is passed back to the caller with
                    // DSFAppointUtil's intent. Any other code just finishes, so the caller gets
                    // the platform default, RESULT_CANCELED.
                    int resultCode = DSFAppointUtil.getInstance().getResultCode();

                    if (resultCode == Activity.RESULT_OK) {
                        Intent intent1 = DSFAppointUtil.getInstance().getIntent();
                        setResult(Activity.RESULT_OK,intent1);
                        finish();
                    } else if (resultCode == 1) {
                        Intent intent1 = DSFAppointUtil.getInstance().getIntent();
                        setResult(1,intent1);
                        finish();
                    }else{
                        finish();
                    }

                    break;
            }
        };
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_LOGIN && resultCode == Activity.RESULT_OK) {
            iniit();
            DSFAppointUtil.getInstance().safecheck(this, this);
        }


    }
}
