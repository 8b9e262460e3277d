/*
 * Runs the checks that come before a payment and then starts the payment. onCreate reads the pay
 * type from the launching intent. For the "hisfee_yibao" type, or a value Utils.isNull accepts, it
 * checks the intent's signature through DSFUtil and sends the check request with itself as the
 * callback. success parses the reply into orderData, and initView then walks the five checks on a
 * worker thread. The worker posts codes to safecheckHandler, which updates each step's icon on the
 * main thread, opens a failure dialog at the first failed check, or starts payment. Shown dialogs
 * are kept in listdialogs so that iniit can dismiss them and reset the icons before a new check
 * after login.
 */
package com.my.qukanbing.pay.disanfang;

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
import com.my.qukanbing.net.RequestInterface;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.disanfang.bean.SafecheckBean;
import com.my.qukanbing.pay.disanfang.fragment.Fail1DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail2DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail3DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail4DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail5DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail6DialogFragment;
import com.my.qukanbing.pay.disanfang.fragment.Fail7DialogFragment;
import com.my.qukanbing.pay.disanfangnopre.DisanfangNoPreDemoUtil;
import com.my.qukanbing.pay.disanfangnopre.DisanfangNoPreUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the RequestInterface for the check request, so start, success, error, fail and end
 * below receive that request's progress and outcome.
 */
public class SafecheckActivity extends BasicActivity implements View.OnClickListener, RequestInterface {
    private static final String TAG = SafecheckActivity.class.getName();

    /**
     * Stays null until success parses a reply; initView, pay and showDemoPay do nothing while it
     * is null.
     */
    SafecheckBean orderData;

    /**
     * Request code for LoginActivity when fail3, fail6 or fail7 start it; onActivityResult reruns
     * the check only when this code comes back with RESULT_OK.
     */
    private final int RC_LOGIN = 2017;

    /**
     * Kept so it can be handed to the no-pre-settlement pay utilities, which take the root layout
     * as an argument.
     */
    LinearLayout ll_root;

    /**
     * One check row: its result icon, its spinner and a flag that stays 0 until the worker sets 1
     * for pass or -1 for fail; the handler's -1 case picks the icon from the flag.
     */
    class SafeCheckHolder {
        ImageView imageView;
        ProgressBar progressBar;
        int flag;

        public SafeCheckHolder(ImageView imageView, ProgressBar progressBar, int flag) {
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.flag = flag;
        }

        /**
         * Used by findView, which fills the fields one by one after construction.
         */
        public SafeCheckHolder() {

        }
    }

    /**
     * Holds the five rows in layout order, so index 0 to 4 matches checks S001 to S005 and the
     * index initView sends in msg.obj.
     */
    List<SafeCheckHolder> listcheck = new ArrayList<SafeCheckHolder>();

    /**
     * Every failure dialog shown is added here so that iniit can close them all before a recheck.
     */
    List<DialogFragment> listdialogs = new ArrayList<DialogFragment>();

    /**
     * Puts the screen back into the "checking" state: closes the failure dialogs, empties the
     * list, hides every icon and shows every spinner; flags are not cleared here because the
     * worker overwrites each flag before posting its step.
     */
    public void iniit() {
        for (DialogFragment df : listdialogs) {
            if (df != null) {
                df.dismiss();
            }
        }
        listdialogs.clear();

        for (SafeCheckHolder sc : listcheck) {
            // Puts back the default icon so that a wrong icon from an earlier run does not stay
            // behind the hidden image.
            sc.imageView.setBackgroundResource(R.drawable.safe_yes);
            sc.imageView.setVisibility(View.GONE);
            sc.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, "5step");
        findView();

        // Picks the flow: the first branch compares without regard to case, while "hisfee_alipay"
        // must match exactly; any other value only shows a tip and starts nothing.
        String paytype = getIntent().getStringExtra("paytype");

        if ("hisfee_yibao".equalsIgnoreCase(paytype) || Utils.isNull(paytype)) {
            DSFUtil.getInstance().init(getIntent());
            // If the signature check fails, only a tip is shown; no request is sent, and the
            // spinners that findView turned on keep running.
            if (!DSFUtil.getInstance().checkSign()) {
                Utils.showTipError("签名错误");
            } else {
                // The handler is registered with DSFUtil and the rows are reset before the request
                // goes out.
                DSFUtil.getInstance().setHandler(safecheckHandler);
                iniit();
                // Passes this activity both as the context and as the RequestInterface, so the
                // reply arrives in success, fail or error.
                DSFUtil.getInstance().safecheck(this, this);
            }
        } else if ("hisfee_alipay".equals(paytype)) {
            // Goes straight to DisanfangUtil with mode 3, without the check sequence or the check
            // request.
            selfPay();
        } else {
            Utils.showTip("支付方式错误" + paytype);
        }
    }

    /**
     * Builds the screen and the five holders in the order imageView1 to imageView5; that order
     * fixes which index each check uses in listcheck.
     */
    public void findView() {
        View view = getLayoutInflater().inflate(R.layout.yibao_safecheck, null);
        setContentView(view);

        ll_root = (LinearLayout) view.findViewById(R.id.ll_root);

        ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
        // The back arrow finishes through its own listener; the activity's onClick case for
        // btn_back does nothing.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafecheckActivity.this.finish();
            }
        });
        TextView titletext = (TextView) view.findViewById(R.id.titletext);
        titletext.setText("收银台");

        SafeCheckHolder s1 = new SafeCheckHolder();
        s1.imageView = (ImageView) view.findViewById(R.id.imageView1);
        s1.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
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
     * Replaces the order amounts with fixed demo values (total and pay 0.03, over and cash 0) and
     * starts DisanfangDemoUtil with mode 2; it needs both DSFUtil's pd and orderData to be
     * non-null.
     */
    public void showDemoPay() {
        if (DSFUtil.getInstance().getPd() != null && orderData != null) {
            double money = 0.03;
            orderData.setTotalMoney(money);
            orderData.setOverMoney(0);
            orderData.setPayMoney(money);
            orderData.setCashMoney(0);
            DisanfangDemoUtil.getInstance().init(getFragmentManager(), this, DSFUtil.getInstance().getPd(), orderData).pay(2);
        }
    }

    /**
     * Offers two demo choices, and both run DisanfangNoPreDemoUtil with mode 1. The first splits
     * the 0.03 total into 0.02 pay and 0.01 cash (0.02 + 0.01 = 0.03). The second puts the whole
     * 0.03 into pay and 0 into cash.
     */
    public void showDemoPayNoPre() {
        DialogUtil.show(this, 1, null, "选择支付流程无预结算", "纯医保", "混合+现金", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double money = 0.03;
                orderData.setTotalMoney(money);
                orderData.setOverMoney(0);
                orderData.setPayMoney(0.02);
                orderData.setCashMoney(0.01);
                DisanfangNoPreDemoUtil.getInstance().init(getFragmentManager(), SafecheckActivity.this, DSFUtil.getInstance().getPd(), orderData, ll_root).pay(1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double money = 0.03;
                orderData.setTotalMoney(money);
                orderData.setOverMoney(0);
                orderData.setPayMoney(money);
                orderData.setCashMoney(0);
                DisanfangNoPreDemoUtil.getInstance().init(getFragmentManager(), SafecheckActivity.this, DSFUtil.getInstance().getPd(), orderData, ll_root).pay(1);
            }
        });
    }

    /**
     * All UI changes for the check sequence come through this handler on the main thread; the
     * worker in initView only posts messages. Codes 1 to 7 open failure dialogs, -1 redraws one
     * step, 100 pays, 77, 99 and 88 run demo flows, 8080 closes the screen. Once the screen is
     * finishing, the worker's later messages are dropped.
     */
    private Handler safecheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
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
                    fail6();       //身份未认证
                    break;
                case 7:
                    fail7();       //未登录 or 账号异常
                    break;
                case 100:
                    pay();
                    break;
                case 77:
                    // Code 77 does not open the demo itself; it posts 99 again, so showDemoPay
                    // runs on a later pass of the message loop.
                    Message mm = new Message();
                    mm.what = 99;
                    safecheckHandler.sendMessage(mm);               //展示界面
                    break;
                case 99:
                    showDemoPay();
                    break;
                case 88:
                    showDemoPayNoPre();
                    break;
                case -1:
                    // msg.obj carries the row index as a boxed Integer from initView;
                    // listcheck.get throws for an index outside 0 to 4. A flag of 0 hides the
                    // spinner but leaves the icon background as it was.
                    if (msg.obj != null && msg.obj instanceof Integer) {
                        int index = (int) msg.obj;
                        SafeCheckHolder sh = listcheck.get(index);
                        sh.progressBar.setVisibility(View.GONE);
                        sh.imageView.setVisibility(View.VISIBLE);

                        if (sh.flag == 1) {
                            sh.imageView.setBackgroundResource(R.drawable.safe_yes);
                        } else if (sh.flag == -1) {
                            sh.imageView.setBackgroundResource(R.drawable.safe_wrong);
                        }
                    }
                    break;
                case 8080:
                    // DSFUtil's result code -1 (the value of RESULT_OK) or 1 is passed to the
                    // caller together with DSFUtil's intent; any other code finishes without
                    // setting a result.
                    int r = DSFUtil.getInstance().getResultCode();
                    if (r == -1) {
                        SafecheckActivity.this.setResult(-1, DSFUtil.getInstance().getIntent());
                        SafecheckActivity.this.finish();
                    } else if (r == 1) {
                        SafecheckActivity.this.setResult(1, DSFUtil.getInstance().getIntent());
                        SafecheckActivity.this.finish();
                    } else {
                        SafecheckActivity.this.finish();
                    }
                    break;
            }
        }

    };

    /**
     * Starts one worker thread that reveals the checks in order. For each step it sets the row's
     * flag and posts -1 with the row index. If the step failed, it posts that step's failure code
     * and stops; if not, it waits a second and moves on. Example: S001 and S002 pass, S003 fails,
     * and the user is logged in but not real-name verified. The worker posts -1/0, -1/1, -1/2 and
     * then 6, so fail6 opens while rows 3 and 4 keep spinning.
     */
    public void initView() {
        if (orderData == null) {
            return;
        }

        // Runs the five checks one after another, marking each step in the UI
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Message m1 = new Message();
                m1.what = -1;
                m1.obj = 0;
                // The flag is written before the message is posted, so the handler reads the new
                // value when it redraws the row.
                listcheck.get(0).flag = orderData.isS001() ? 1 : -1;
                safecheckHandler.sendMessage(m1);

                if (!orderData.isS001()) {
                    Message mm = new Message();
                    mm.what = 1;
                    safecheckHandler.sendMessage(mm);
                } else {
                    try {
                        // The one-second pause only spaces out the reveal; if the thread is
                        // interrupted, the stack trace is printed and the sequence goes on.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message m2 = new Message();
                    m2.what = -1;
                    m2.obj = 1;
                    listcheck.get(1).flag = orderData.isS002() ? 1 : -1;
                    safecheckHandler.sendMessage(m2);

                    if (!orderData.isS002()) {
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

                        if (!orderData.isS003()) {
                            //先看未登录，账号异常
                            if (!UserUtils.isLogined(SafecheckActivity.this)) {
                                Message mm = new Message();
                                mm.what = 7;
                                safecheckHandler.sendMessage(mm);
                            } else if (!UserUtils.isRealname(SafecheckActivity.this)) {//认证
                                Message mm = new Message();
                                mm.what = 6;
                                safecheckHandler.sendMessage(mm);
                            } else {
                                //登录异常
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

                            if (!orderData.isS004()) {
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
                                listcheck.get(4).flag = orderData.isS005() ? 1 : -1;
                                safecheckHandler.sendMessage(m5);

                                if (!orderData.isS005()) {
                                    Message mm = new Message();
                                    mm.what = 5;
                                    safecheckHandler.sendMessage(mm);
                                } else {
                                    // All five checks passed: in demo mode 77 leads to the demo
                                    // pay screen, otherwise 100 calls pay.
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
        });

        t.start();
    }

    /**
     * Chooses the pay flow from the parsed order: nosettle 1 uses DisanfangNoPreUtil with mode 1
     * and the root layout, any other value uses DisanfangUtil with mode 2; nothing happens if
     * DSFUtil's pd or orderData is null.
     */
    public void pay() {
        if (DSFUtil.getInstance().getPd() != null && orderData != null) {
            if (orderData.getNosettle() == 1) {
                DisanfangNoPreUtil disanfangNoPreUtil = DisanfangNoPreUtil.getInstance().init(getFragmentManager(), SafecheckActivity.this, DSFUtil.getInstance().getPd(), orderData, ll_root);
                disanfangNoPreUtil.pay(1);
            } else {
                DisanfangUtil.getInstance().init(getFragmentManager(), this, DSFUtil.getInstance().getPd(), orderData).pay(2);
            }
        }
    }

    /**
     * Uses DisanfangUtil with mode 3 and whatever orderData holds when it is called.
     */
    public void selfPay() {
        DisanfangUtil.getInstance().init(getFragmentManager(), this, DSFUtil.getInstance().getPd(), orderData).pay(3);
    }

    /**
     * The btn_back case does nothing; the back arrow is handled by the listener set in findView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:

                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Works like a radio group: only the box whose id equals checkboxId ends up checked, with its
     * row given the shape_pay_bg background, and every other row is unchecked and turned white; if
     * no id matches, all boxes end up unchecked.
     */
    public void updataCheckBox(List<CBHolder> lc, int checkboxId) {
        for (CBHolder ch : lc) {
            if (checkboxId != ch.cb.getId()) {
                ch.cb.setChecked(false);
                ch.relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                ch.cb.setChecked(true);
                ch.relativeLayout.setBackgroundResource(R.drawable.shape_pay_bg);
            }
        }
    }

    /**
     * Returns the index of the first checked box, or -1 when none is checked or the list is empty.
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
     * Stops at the first checked box. It returns that box's tag if the tag is a String, and null
     * if the tag is anything else, even when a later box is checked; null is also returned when
     * nothing is checked.
     */
    public String getCheckBoxTag(List<CBHolder> lc) {
        String tempposition = null;
        for (int i = 0; i < lc.size(); i++) {
            if (lc.get(i).cb.isChecked()) {
                Object obj = lc.get(i).cb.getTag();
                if (obj != null && obj instanceof String) {
                    tempposition = (String) obj;
                    break;
                } else {
                    break;
                }

            }

        }
        return tempposition;
    }

    /**
     * Pairs a checkbox with the row whose background updataCheckBox changes.
     */
    class CBHolder {
        RelativeLayout relativeLayout;
        CheckBox cb;

        public CBHolder(RelativeLayout relativeLayout, CheckBox cb) {
            this.relativeLayout = relativeLayout;
            this.cb = cb;
        }
    }

    /**
     * Shows a type-2 dialog whose button closes this screen; concatenating msg with an empty
     * string shows a null message as the text "null".
     */
    public void showErrorView(String msg) {
        DialogUtil.show(this, 2, "错误提示", "" + msg, null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SafecheckActivity.this.finish();
                    }
                }
                , null);
    }

    /**
     * Dialog for a failed S001; both of its back buttons close this screen. It is recorded in
     * listdialogs so that iniit can dismiss it.
     */
    public void fail1() {
        Fail1DialogFragment df = new Fail1DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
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

    /**
     * Dialog for a failed S002; it works like fail1, and either back button closes this screen.
     */
    public void fail2() {
        Fail2DialogFragment df = new Fail2DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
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
     * Dialog for a failed S003 when the user is logged in and verified; relogin opens
     * LoginActivity for RC_LOGIN, and a successful login reruns the checks through
     * onActivityResult.
     */
    public void fail3() {
        Fail3DialogFragment df = new Fail3DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.relogin:
                        Intent intent = new Intent(SafecheckActivity.this, LoginActivity.class);
                        Utils.startActivityForResult(SafecheckActivity.this, intent, RC_LOGIN);
                        break;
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
     * Dialog for a failed S004; this dialog's buttons use the ids back and btn_back, and both
     * close this screen.
     */
    public void fail4() {
        Fail4DialogFragment df = new Fail4DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        finish();
                        break;
                    case R.id.btn_back:
                        finish();
                        break;
                }
            }
        });

        df.show(getFragmentManager(), "Fail4DialogFragment");
        listdialogs.add(df);
    }

    /**
     * Dialog for a failed S005, with the same back and btn_back handling as fail4.
     */
    public void fail5() {
        Fail5DialogFragment df = new Fail5DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        finish();
                        break;
                    case R.id.btn_back:
                        finish();
                        break;
                }
            }
        });

        df.show(getFragmentManager(), "Fail5DialogFragment");
        listdialogs.add(df);
    }

    /**
     * Shown when S003 failed for a logged-in user who is not verified; relogin goes through
     * LoginActivity and RC_LOGIN in the same way as fail3.
     */
    public void fail6() {//身份认证
        Fail6DialogFragment df = new Fail6DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.relogin:
                        Intent intent = new Intent(SafecheckActivity.this, LoginActivity.class);
                        Utils.startActivityForResult(SafecheckActivity.this, intent, RC_LOGIN);
                        break;
                    case R.id.btn_back:
                        finish();
                        break;
                }
            }
        });
        df.show(getFragmentManager(), "Fail6DialogFragment");
        listdialogs.add(df);
    }

    /**
     * Shown when S003 failed because no user is logged in; relogin starts LoginActivity for
     * RC_LOGIN, and both back ids close this screen.
     */
    public void fail7() {//未登录
        Fail7DialogFragment df = new Fail7DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.relogin:
                        Intent intent = new Intent(SafecheckActivity.this, LoginActivity.class);
                        Utils.startActivityForResult(SafecheckActivity.this, intent, RC_LOGIN);
                        break;
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.back:
                        finish();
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
        // Gson returns null for an empty reply, and then nothing further happens, so the rows keep
        // spinning.
        orderData = new Gson().fromJson(jsonBean.getResponse(), SafecheckBean.class);
        if (orderData != null) {
            orderData.TargetData();
            // In demo mode the parsed flags and amounts are overwritten and TargetData runs again
            // on the changed values; nosettle 1 is the value that pay would send to
            // DisanfangNoPreUtil.
            if (Constants.demoModel) {
                orderData.setS001(true);
                orderData.setS002(true);
                // Even in demo mode S003 follows the real login state, so a logged-out user still
                // reaches fail7.
                if (UserUtils.isLogined(this)) {
                    orderData.setS003(true);
                } else {
                    orderData.setS003(false);
                }
                orderData.setS004(true);
                orderData.setS005(true);
                orderData.setUrl("");
                orderData.TargetData();
                orderData.setNosettle(1);
                orderData.setTotalMoney(0.02);
                orderData.setPayMoney(0.02);
                orderData.setCashMoney(0);
            }
            initView();
        }
    }

    @Override
    public void error(String msg) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_LOGIN && resultCode == RESULT_OK) {
            iniit();
            DSFUtil.getInstance().safecheck(this, this);
        }
    }
}
