/*
 * Exercises pharmacy order payment against StandInServer. PayGouyaoUtil pays the insurance part,
 * PayGouyaoPluginUtil handles orders opened from a pharmacy URL, and GouyaoPayNeedFinanceActivity
 * takes the cash part. Each util is set up with init() on a bare host activity and started with
 * pay(1). The tests then poll the main looper for the pay panel, a callback, a started activity, a
 * finish or a toast. Demo mode and the PayTask answer are static, so both are reset after every
 * test.
 */
package com.my.qukanbing.pay.gouyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.my.qukanbing.R;
import com.my.qukanbing.api.AppCall;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.OrderInfoGouyaoBean;
import com.my.qukanbing.pay.PayNeedFinanceActivity;
import com.my.qukanbing.pay.gouyaoplugin.PayGouyaoPluginUtil;
import com.my.qukanbing.pay.disanfangappoint.DisanfangAppointPayNeedFinanceResultActivity;
import com.my.qukanbing.ui.godoctor.ChufangPayActivityTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Pharmacy (购药) orders: the insurance part through PayGouyaoUtil, the cash part on GouyaoPayNeedFinanceActivity. */
@RunWith(RobolectricTestRunner.class)
public class GouyaoPayTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void reset() {
        Constants.demoModel = false;
        PayTask.setAnswer("6001");
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    /**
     * Every cashier screen here gets a 60.0 total with 15.0 of it in cash, whatever the order
     * number.
     */
    private static GouyaoPayNeedFinanceActivity cashier(String poNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GouyaoPayNeedFinanceActivity.class);
        intent.putExtra("poNo", poNo);
        intent.putExtra("totalMoney", 60.0);
        intent.putExtra("cashMoney", 15.0);
        intent.putExtra("merchantName", "药店");
        return Robolectric.buildActivity(GouyaoPayNeedFinanceActivity.class, intent).setup().get();
    }

    /** Waits for the insurance pay panel, pays and types the pay password. */
    private static void confirmPanel(Activity host) throws Exception {
        DialogFragment panel = null;
        for (int i = 0; i < 200 && panel == null; i++) {
            idle();
            // Takes the last fragment the host's manager lists and casts it to DialogFragment. The
            // bare host adds no fragments of its own, so that fragment is the pay panel.
            for (Fragment f : host.getFragmentManager().getFragments()) {
                panel = (DialogFragment) f;
            }
        }
        assertNotNull("panel, toast: " + ShadowToast.getTextOfLatestToast(), panel);
        idle();
        panel.getDialog().findViewById(R.id.pay).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < 6; i++) {
            // Six presses of key 1 type "111111".
            pop.getContentView().findViewById(R.id.pwd_key1).performClick();
        }
    }

    @Test
    public void insurancePartOfPharmacyOrder() throws Exception {
        ChufangPayActivityTest.signInWithPayPassword("cf-011");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 receives the result code and slot 1 the message; the wait below watches slot 0.
        final Object[] done = new Object[2];
        PayGouyaoUtil.getInstance().init(host.getFragmentManager(), host, "GY2001", new AppCall() {
            public void callback(int code, Object msg) {
                done[0] = code;
                done[1] = msg;
            }

            public void onError(int code, Object msg) {
                // Errors are stored as -code - 100, so an error code 5 shows up as -105 in the
                // failure message instead of resembling a success code.
                done[0] = -code - 100;
            }
        }).pay(1);
        confirmPanel(host);
        for (int i = 0; i < 200 && done[0] == null; i++) {
            idle();
        }
        assertEquals("toast: " + ShadowToast.getTextOfLatestToast(), 1, done[0]);
        // The callback message is expected to be the order bean, with 40.0 to pay.
        assertEquals(40.0, ((OrderInfoGouyaoBean) done[1]).getPoPayMoney(), 0.001);
    }

    @Test
    public void unknownPharmacyOrderIsRefused() throws Exception {
        ChufangPayActivityTest.signIn("cf-012", 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null AppCall is passed, and only the "订单不存在" (order does not exist) toast is checked.
        PayGouyaoUtil.getInstance().init(host.getFragmentManager(), host, "GY9999", null).pay(1);
        for (int i = 0; i < 200 && !"订单不存在".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pluginOrderFromPharmacyGoesToCashier() throws Exception {
        ChufangPayActivityTest.signInWithPayPassword("cf-013");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayGouyaoPluginUtil.getInstance().init(host.getFragmentManager(), host,
                new String[]{"http://127.0.0.1:7003/pharmacy/pdopay?orderNo=GY2002", "GY2002", "M1"}).pay(1);
        confirmPanel(host);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(PayNeedFinanceActivity.class.getName(), next.getComponent().getClassName());
        // The cashier must be started with flag 1 and this order's 15.0 cash share.
        assertEquals(1, next.getIntExtra("flag", 0));
        assertEquals(15.0, next.getDoubleExtra("cashMoney", 0), 0.001);
    }

    @Test
    public void pluginOrderUnknownToPharmacy() throws Exception {
        // No sign-in happens here; the test waits for any toast and expects "异常" (error).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayGouyaoPluginUtil.getInstance().init(host.getFragmentManager(), host,
                new String[]{"http://127.0.0.1:7003/pharmacy/pdopay?orderNo=GY9999", "GY9999", "M1"}).pay(1);
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashPartPaidThroughBilling() throws Exception {
        // With the "9000" answer, the cash payment is expected to finish the screen with
        // RESULT_OK.
        PayTask.setAnswer("9000");
        GouyaoPayNeedFinanceActivity activity = cashier("GY2002");
        activity.findViewById(R.id.tv_pay).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void orderWithoutCashPartIsRefused() throws Exception {
        GouyaoPayNeedFinanceActivity activity = cashier("GY2001");
        activity.findViewById(R.id.tv_pay).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        // The toast puts code 3006 before the message "该订单无需现金支付" (the order needs no cash
        // payment) and "(-1)" after it.
        assertEquals("3006该订单无需现金支付(-1)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void demoModeOpensResultDirectly() {
        Constants.demoModel = true;
        GouyaoPayNeedFinanceActivity activity = cashier("GY2002");
        activity.findViewById(R.id.tv_pay).performClick();
        // Read right after the click with no idle, so in demo mode the result screen has to be
        // started within the click itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisanfangAppointPayNeedFinanceResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(15.0, next.getDoubleExtra("cashMoney", 0), 0.001);
    }
}
