/*
 * Walks one prescription order through ChufangPayActivity and PayUtil against StandInServer,
 * checking each step by the screen, toast or intent it produces. The first test pays the same
 * order three times in a row. The first attempt offers to install the payment certificate; the
 * second, with the certificate in place, opens the set-password screen; the third shows the pay
 * panel, takes the password and hands the remaining cash to PayNeedFinanceActivity. The static
 * helpers build activities and poll the main looper, and they fail with the latest toast text when
 * an expected step never arrives.
 */
package com.my.qukanbing.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.bean.SaveProductOrderBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.godoctor.ChufangPayActivity;
import com.my.qukanbing.ui.si.PasswordSetActivity;
import com.my.qukanbing.util.UserUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * PayUtil's flow for an order, from ChufangPayActivity: the payment certificate (Binding), the pay
 * password (IsPassWord, DoPayPassWord), the cash part through Alipay (AlipayDoPay, billing stand-in)
 * and the WeChat way (WeixinDoPay).
 */
@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void unpaid() {
        // Puts PayTask back to "6001" so the "9000" set midway through the first test does not
        // carry into the others.
        PayTask.setAnswer("6001");
    }

    /**
     * Saves the user through UserUtils so the activities under test find someone signed in, with
     * isReal and bindFlag set to 1. The phone number ends in the id's last three characters, so
     * "pay-001" gives "13600000001".
     */
    private static void signIn(String userId) {
        User user = new User();
        user.getUser().setUserId(userId);
        user.getUser().setMobileNo("13600000" + userId.substring(userId.length() - 3));
        user.getUser().setIsReal(1);
        user.getUser().setBindFlag(1);
        user.getFamilyMember().setPatientName("王五");
        user.getFamilyMember().setCardId("450102199104051234");
        user.getRealUserInfo().setVisitcardNum("G45010299");
        user.getRealUserInfo().setMedicareType(1);
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    /** ChufangPayActivity for a prescription, with the pay way (row id) picked and "pay" clicked. */
    private static ChufangPayActivity pay(String hiFeeNo, double amount, int way) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChufangPayActivity.class);
        // Built through Gson, so only hospitalId, name and payConfig are set and the rest of
        // Hospital keeps its defaults.
        intent.putExtra("hospital", new Gson().fromJson("{\"hospitalId\":101,\"name\":\"南宁市第一人民医院\",\"payConfig\":\"b5,b2\"}", Hospital.class));
        HospitalFee fee = new HospitalFee();
        fee.setHiFeeNo(hiFeeNo);
        fee.setSettleAmount(amount);
        intent.putExtra("hospitalFee", fee);
        ChufangPayActivity activity = Robolectric.buildActivity(ChufangPayActivity.class, intent).setup().get();
        // The pay-way row is clicked before the pay button so that the chosen way is in place when
        // payment starts.
        activity.findViewById(way).performClick();
        activity.findViewById(R.id.pay).performClick();
        return activity;
    }

    /**
     * Runs what is queued on the main looper, then sleeps 25 ms so threads talking to
     * StandInServer can post their replies for the next round.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent next = null;
        // At most 200 rounds, roughly five seconds of sleeping, before the assertion reports the
        // latest toast as the likely reason.
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("next screen, toast: " + ShadowToast.getTextOfLatestToast(), next);
        return next;
    }

    /**
     * Success on the certificate and password screens is judged by the activity finishing with
     * RESULT_OK.
     */
    private static void untilFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            idle();
        }
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * A different toast shown meanwhile does not end the wait; only the wanted text or the
     * 200-round limit does.
     */
    private static void untilToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void installCertificate(Intent intent) throws InterruptedException {
        CertInsActivity cert = Robolectric.buildActivity(CertInsActivity.class, intent).setup().get();
        cert.findViewById(R.id.certins_install).performClick();
        untilFinished(cert);
    }

    /**
     * Leaves the outcome to the caller, which either waits for a finish or checks a mismatch
     * toast, as the wrong-password test does.
     */
    private static PasswordSetActivity typePassword(Intent intent, String password, String again) {
        PasswordSetActivity set = Robolectric.buildActivity(PasswordSetActivity.class, intent).setup().get();
        ((EditText) set.findViewById(R.id.passwordset_password)).setText(password);
        ((EditText) set.findViewById(R.id.passwordset_password2)).setText(again);
        set.findViewById(R.id.passwordset_ok).performClick();
        return set;
    }

    /** Waits for the pay panel, confirms it and types the six digits on the password keyboard. */
    private static void confirmPanel(Activity activity, String password) throws InterruptedException {
        DialogFragment panel = null;
        for (int i = 0; i < 200 && panel == null; i++) {
            idle();
            // The panel appears asynchronously after the pay click, so it is polled by its
            // fragment tag.
            panel = (DialogFragment) activity.getFragmentManager().findFragmentByTag("payChufang");
        }
        assertNotNull("pay panel, toast: " + ShadowToast.getTextOfLatestToast(), panel);
        idle();
        panel.getDialog().findViewById(R.id.pay).performClick();
        // The digit keyboard is a popup window opened by the panel's pay button, so it is read
        // from the application's latest popup.
        View keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] keys = {R.id.pwd_key0, R.id.pwd_key1, R.id.pwd_key2, R.id.pwd_key3, R.id.pwd_key4,
                R.id.pwd_key5, R.id.pwd_key6, R.id.pwd_key7, R.id.pwd_key8, R.id.pwd_key9};
        for (char c : password.toCharArray()) {
            // Each digit character indexes the key-id array by its distance from '0', so "246810"
            // presses keys 2, 4, 6, 8, 1 and 0. A non-digit would fall outside the array.
            keyboard.findViewById(keys[c - '0']).performClick();
        }
    }

    @Test
    public void installsCertificateSetsPasswordPaysInsuranceThenCashByAlipay() throws Exception {
        signIn("pay-001");
        // no certificate yet: PayUtil offers to install it
        ChufangPayActivity activity = pay("PAY1001", 12.0, R.id.relativelayout_yibao);
        // The latest dialog is null until one is shown, so the lookup checks for that before
        // reading its message view.
        TextView tip = null;
        for (int i = 0; i < 200 && tip == null; i++) {
            idle();
            tip = ShadowDialog.getLatestDialog() == null ? null : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_msg);
        }
        // The prompt reads: you have not installed the secure payment certificate, install it now?
        assertEquals("你尚未安装安全支付证书，是否立即安装?", tip.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_ok).performClick();
        // Confirming the prompt starts CertInsActivity, which Robolectric does not launch by
        // itself, so the started intent is built and installed here.
        installCertificate(next(activity));

        // no pay password yet: PayUtil opens the set-password screen
        activity = pay("PAY1001", 12.0, R.id.relativelayout_yibao);
        // The certificate from the first pass persists, so this attempt stops at the missing pay
        // password instead.
        Intent set = next(activity);
        assertEquals(PasswordSetActivity.class.getName(), set.getComponent().getClassName());
        untilFinished(typePassword(set, "246810", "246810"));

        // the panel, the pay password, the insurance part paid; the cash part goes to the cashier
        activity = pay("PAY1001", 12.0, R.id.relativelayout_yibao);
        confirmPanel(activity, "246810");
        // With certificate and password in place, the insurance part is paid and the test expects
        // 2.0 of the 12.0 total left for cash.
        Intent cashier = next(activity);
        assertEquals(PayNeedFinanceActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(2.0, cashier.getDoubleExtra("cashMoney", 0), 0.001);

        // the billing stand-in answers unpaid, then paid once the test says so
        PayNeedFinanceActivity finance = Robolectric.buildActivity(PayNeedFinanceActivity.class, cashier).setup().get();
        // The first click meets the "6001" answer and must toast 支付失败. The second click, after
        // "9000", must reach the result screen from the same activity, so a failed attempt has to
        // leave the cashier usable.
        finance.findViewById(R.id.tv_pay).performClick();
        untilToast("支付失败");
        PayTask.setAnswer("9000");
        finance.findViewById(R.id.tv_pay).performClick();
        Intent result = next(finance);
        assertEquals(CommonResultHisFeeActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(cashier.getStringExtra("poNo"), result.getStringExtra("poNo"));
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        signIn("pay-002");
        installCertificate(new Intent(RuntimeEnvironment.getApplication(), CertInsActivity.class));
        PasswordSetActivity set = typePassword(new Intent(RuntimeEnvironment.getApplication(), PasswordSetActivity.class), "135790", "135791");
        // The two entries differ in their last digit, so the screen refuses with a "passwords do
        // not match" toast before the second field is corrected.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.passwordset_password2)).setText("135790");
        set.findViewById(R.id.passwordset_ok).performClick();
        untilFinished(set);

        // Pays with "111111" instead of the "135790" just set, and expects the refusal toast with
        // its codes.
        confirmPanel(pay("PAY1002", 6.0, R.id.relativelayout_yibao), "111111");
        untilToast("支付密码错误(4005)(-1)");
    }

    @Test
    public void weixinWayOpensPayPageAndShowsResult() throws Exception {
        signIn("pay-003");
        ChufangPayActivity activity = pay("PAY1002", 6.0, R.id.relativelayout_weixinpay);
        Intent page = next(activity);
        assertEquals(WeixinPayFeeActivity.class.getName(), page.getComponent().getClassName());
        // The pay page URL carries the sum in hundredths: 6.0 becomes total_fee=600.
        assertTrue(page.getStringExtra("url").contains("total_fee=600"));

        WeixinPayFeeActivity weixin = Robolectric.buildActivity(WeixinPayFeeActivity.class, page).setup().get();
        weixin.findViewById(R.id.weixinpay_done).performClick();
        // Separately built activities are not linked, so the WeChat page's result code and intent
        // are delivered back to ChufangPayActivity by hand. That delivery is what starts the
        // result screen.
        shadowOf(activity).receiveResult(page, shadowOf(weixin).getResultCode(), shadowOf(weixin).getResultIntent());
        Intent result = next(activity);
        assertEquals(CommonResultHisFeeActivity.class.getName(), result.getComponent().getClassName());
        // The result screen must carry the same order number as the order bean sent to the WeChat
        // page.
        assertEquals(((SaveProductOrderBean) page.getSerializableExtra("saveProductOrderBean")).getPoNo(), result.getStringExtra("poNo"));
    }
}
