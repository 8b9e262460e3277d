/*
 * Drives a third-party app's payment through SafecheckActivity and SafecheckAppointActivity
 * against StandInServer. order builds the calling app's signed intent, the activity runs its
 * checks, payWithPassword waits for the "payPureinsurance" panel and enters the pay password, and
 * next waits for whichever screen the activity starts. Sign-in and looper idling come from
 * ChufangPayActivityTest helpers. Tests then follow the cash part through PayTask, whose answer
 * each test sets, or check the Fail6 dialog, leaving early, a broken signature and demo mode.
 */
package com.my.qukanbing.pay.disanfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.pay.disanfangappointnopre.AppointSuccessNoPreActivity;
import com.my.qukanbing.pay.disanfangnopre.DisanfangNoPreNeedFinanceActivity;
import com.my.qukanbing.pay.disanfangnopre.DisanfangNoPreNeedFinanceResultActivity;
import com.my.qukanbing.pay.disanfangnopre.DisanfangNoPreSuccessActivity;
import com.my.qukanbing.ui.godoctor.ChufangPayActivityTest;
import com.my.qukanbing.ui.user.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * A third-party app's payment through the cashier: the five safety checks (SafecheckActivity,
 * SafecheckAppointActivity), a Fail dialog, insurance payment with and without pre-settlement, demo mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SafecheckActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void reset() {
        // Constants.demoModel and the PayTask answer are static. They are reset after each test so
        // that demo mode or an answer of "9000" cannot leak into the next test; paying tests set
        // "9000" themselves.
        Constants.demoModel = false;
        PayTask.setAnswer("6001");
    }

    /** The calling app's intent, signed with its key as DSFUtil checks it. */
    static Intent order(Class<? extends Activity> screen, String paytype, String insCode, String hiFeeNo, String amount,
                        String tradeNo, String cardId, int poType) {
        // poType and poTypes both receive the same value. notice_url points at the local server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("paytype", paytype).putExtra("appName", "掌上医院").putExtra("packageName", "com.example.his")
                .putExtra("successActivity", "com.example.his.Done").putExtra("appId", "0001").putExtra("body", "挂号缴费")
                .putExtra("cardId", cardId).putExtra("hiFeeNo", hiFeeNo).putExtra("insCode", insCode)
                .putExtra("mch_id", "M0001").putExtra("notice_url", "http://127.0.0.1:7003/notify")
                .putExtra("out_trade_no", tradeNo).putExtra("sigkey", "K126").putExtra("totalAmount", amount)
                .putExtra("poType", poType).putExtra("poTypes", poType);
        String sign;
        // poType 3 (appointments) is signed with DSFAppointUtil's signSub, and every other type
        // with DSFUtil's sign. init reads the extras, so the signature covers exactly the extras
        // put above. Any extra changed afterwards no longer matches, which badSignatureIsRefused
        // depends on.
        if (poType == 3) {
            DSFAppointUtil u = new DSFAppointUtil();
            u.init(intent);
            sign = u.getPd().signSub();
        } else {
            DSFUtil u = new DSFUtil();
            u.init(intent);
            sign = u.getPd().sign();
        }
        return intent.putExtra("sign", sign);
    }

    /** Waits through the checks for the pay panel, types pay password 111111, returns the next screen. */
    static Intent payWithPassword(Activity activity) throws Exception {
        DialogFragment panel = null;
        // Polls up to 400 idle rounds for the panel fragment. The latest toast goes into the
        // failure message because a failed check reports itself that way.
        for (int i = 0; i < 400 && panel == null; i++) {
            ChufangPayActivityTest.idle();
            panel = (DialogFragment) activity.getFragmentManager().findFragmentByTag("payPureinsurance");
        }
        assertNotNull("pay panel, toast: " + ShadowToast.getTextOfLatestToast(), panel);
        // One more idle round runs pending work on the found panel before its pay button is
        // clicked.
        ChufangPayActivityTest.idle();
        panel.getDialog().findViewById(R.id.pay).performClick();
        // The latest popup window is the password keypad opened by the pay button. Six clicks on
        // pwd_key1 type the six-digit password 111111.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < 6; i++) {
            pop.getContentView().findViewById(R.id.pwd_key1).performClick();
        }
        return next(activity);
    }

    static Intent next(Activity activity) throws Exception {
        Intent next = null;
        // getNextStartedActivity removes the intent it returns, so each started screen is handed
        // out only once and later calls see only newer ones.
        for (int i = 0; i < 400 && next == null; i++) {
            ChufangPayActivityTest.idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("next screen, toast: " + ShadowToast.getTextOfLatestToast(), next);
        return next;
    }

    @Test
    public void hospitalFeePassesChecksAndIsPaidWithPreSettlement() throws Exception {
        ChufangPayActivityTest.signInWithPayPassword("1260000201");
        Activity activity = Robolectric.buildActivity(SafecheckActivity.class, order(SafecheckActivity.class,
                "hisfee_yibao", "101", "CF1002", "50.0", "T126-0201", "450102199003071238", 5)).setup().get();
        // insCode 101 with poType 5 takes the pre-settlement path, which leads to
        // DisanfangPayNeedFinanceActivity with a platform order.
        Intent next = payWithPassword(activity);
        assertEquals(DisanfangPayNeedFinanceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("poNo").startsWith("DSF"));
        // The 24.0 is the overMoney that the platform computes for this 50.0 fee (CF1002).
        assertEquals(24.0, next.getDoubleExtra("overMoney", 0), 0.001);

        // the cash part left (10.0) by Alipay, then the result screen
        PayTask.setAnswer("9000");
        Activity cashier = Robolectric.buildActivity(DisanfangPayNeedFinanceActivity.class, next).setup().get();
        cashier.findViewById(R.id.tv_pay).performClick();
        Intent result = next(cashier);
        assertEquals(DisanfangPayResultActivity.class.getName(), result.getComponent().getClassName());
        // The cashier passes its poNo on unchanged, so the result screen polls the same order.
        assertEquals(next.getStringExtra("poNo"), result.getStringExtra("poNo"));
    }

    @Test
    public void appointmentWithoutPreSettlementIsPaid() throws Exception {
        ChufangPayActivityTest.signInWithPayPassword("1260000202");
        Activity activity = Robolectric.buildActivity(SafecheckAppointActivity.class, order(SafecheckAppointActivity.class,
                "appoint_yibao", "103", "GH126", "12.0", "T126-0202", "450102199003071238", 3)).setup().get();
        Intent next = payWithPassword(activity);
        // Without pre-settlement the appointment goes straight to success, carrying the full 12.0
        // and the merchant name for insCode 103.
        assertEquals(AppointSuccessNoPreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12.0, next.getDoubleExtra("totalMoney", 0), 0.001);
        assertEquals("南宁市中医医院", next.getStringExtra("merchantName"));
    }

    @Test
    public void feeWithoutPreSettlementPaysCashPartByAlipay() throws Exception {
        ChufangPayActivityTest.signInWithPayPassword("1260000206");
        Activity activity = Robolectric.buildActivity(SafecheckActivity.class, order(SafecheckActivity.class,
                "hisfee_yibao", "103", "CF1003", "20.0", "T126-0206", "450102199003071238", 5)).setup().get();
        Intent next = payWithPassword(activity);
        assertEquals(DisanfangNoPreNeedFinanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5.0, next.getDoubleExtra("cashMoney", 0), 0.001);

        PayTask.setAnswer("9000");
        Activity cashier = Robolectric.buildActivity(DisanfangNoPreNeedFinanceActivity.class, next).setup().get();
        cashier.findViewById(R.id.tv_pay).performClick();
        Intent result = next(cashier);
        assertEquals(DisanfangNoPreNeedFinanceResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(next.getStringExtra("poNo"), result.getStringExtra("poNo"));
    }

    @Test
    public void unregisteredPatientOfUnverifiedUserGetsFail6() throws Exception {
        // The user signs in through signIn with 0, not with a pay password, and the card id
        // differs from the other paying tests. Together these make the checks end in the Fail6
        // dialog.
        ChufangPayActivityTest.signIn("1260000203", 0);
        Activity activity = Robolectric.buildActivity(SafecheckActivity.class, order(SafecheckActivity.class,
                "hisfee_yibao", "101", "CF1001", "30.0", "T126-0203", "450109190001010000", 5)).setup().get();
        DialogFragment fail = null;
        for (int i = 0; i < 400 && fail == null; i++) {
            ChufangPayActivityTest.idle();
            fail = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Fail6DialogFragment");
        }
        assertNotNull("Fail6 dialog, toast: " + ShadowToast.getTextOfLatestToast(), fail);
        // 重新登录 opens the login screen, after which the checks run again
        fail.getDialog().findViewById(R.id.relogin).performClick();
        // getNextStartedActivity must not be null here, or the test ends in a
        // NullPointerException.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheChecksShowsAndPaysNothing() throws Exception {
        ChufangPayActivityTest.signIn("1260000208", 0);
        Activity activity = Robolectric.buildActivity(SafecheckActivity.class, order(SafecheckActivity.class,
                "hisfee_yibao", "101", "CF1001", "30.0", "T126-0208", "450109190001010000", 5)).setup().get();
        // Back is pressed right after setup, before the checks reach their failing step.
        activity.findViewById(R.id.btn_back).performClick();
        // the checks take about two seconds to reach the step that fails
        for (int i = 0; i < 160; i++) {
            // 160 idle rounds outlast the check sequence. The Fail6 fragment must still be absent,
            // because the screen was left.
            ChufangPayActivityTest.idle();
        }
        assertNull(activity.getFragmentManager().findFragmentByTag("Fail6DialogFragment"));
    }

    @Test
    public void badSignatureIsRefused() {
        Intent intent = order(SafecheckActivity.class, "hisfee_yibao", "101", "CF1001", "30.0", "T126-0204",
                "450102199003071238", 5).putExtra("totalAmount", "0.01");
        Robolectric.buildActivity(SafecheckActivity.class, intent).setup();
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void demoModePaysWithoutPlatformOrder() throws Exception {
        // In demo mode no platform order is created. The result screen receives the fixed poNo
        // A000000454545.
        Constants.demoModel = true;
        ChufangPayActivityTest.signInWithPayPassword("1260000205");
        Activity activity = Robolectric.buildActivity(SafecheckActivity.class, order(SafecheckActivity.class,
                "hisfee_yibao", "101", "CF1001", "30.0", "T126-0205", "450102199003071238", 5)).setup().get();
        Intent next = payWithPassword(activity);
        assertEquals(DisanfangPayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A000000454545", next.getStringExtra("poNo"));
    }

    @Test
    public void demoModeAppointmentGoesToSuccess() throws Exception {
        Constants.demoModel = true;
        ChufangPayActivityTest.signInWithPayPassword("1260000207");
        Activity activity = Robolectric.buildActivity(SafecheckAppointActivity.class, order(SafecheckAppointActivity.class,
                "appoint_yibao", "103", "GH126", "12.0", "T126-0207", "450102199003071238", 3)).setup().get();
        Intent next = payWithPassword(activity);
        assertEquals(DisanfangNoPreSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The demo appointment reports 0.01, not the 12.0 of the order.
        assertEquals(0.01, next.getDoubleExtra("totalMoney", 0), 0.001);
    }
}
