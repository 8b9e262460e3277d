/*
 * Drives PayNeedFinanceActivity, the screen for the cash share of an order, with demo mode on and
 * a user signed in, against StandInServer. Each test clicks the pay button and then polls the main
 * looper for the outcome. When PayTask answers "9000", the expected outcome is a started
 * CommonResultHisFeeActivity carrying the order number. Otherwise it is a "支付失败" (payment failed)
 * toast.
 */
package com.my.qukanbing.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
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

/** The cashier for the cash part of a prescription (demo mode: DoPayDemo and the billing stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PayNeedFinanceActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void reset() {
        // Both flags are static and outlive a test, so demo mode goes back off and PayTask back to
        // "6001"; this keeps the "9000" set by the paid test out of later tests.
        Constants.demoModel = false;
        PayTask.setAnswer("6001");
    }

    private static PayNeedFinanceActivity cashier() {
        Constants.demoModel = true;
        ChufangPayActivityTest.signIn("cf-021", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayNeedFinanceActivity.class);
        intent.putExtra("poNo", "B7874545445");
        // The three sums agree: 0.01 in cash plus 1.74 paid otherwise makes the 1.75 total.
        intent.putExtra("totalMoney", 1.75);
        intent.putExtra("cashMoney", 0.01);
        intent.putExtra("payMoney", 1.74);
        return Robolectric.buildActivity(PayNeedFinanceActivity.class, intent).setup().get();
    }

    @Test
    public void paidCashPartOpensResult() throws Exception {
        PayTask.setAnswer("9000");
        PayNeedFinanceActivity activity = cashier();
        assertEquals("￥0.01", ((android.widget.TextView) activity.findViewById(R.id.tv_cashMoney)).getText().toString());
        activity.findViewById(R.id.tv_pay).performClick();
        Intent next = null;
        // The loop runs up to 200 rounds of about 25 ms each. The sleep gives work off the main
        // thread time to post back before the next idle().
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(CommonResultHisFeeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B7874545445", next.getStringExtra("poNo"));
    }

    @Test
    public void unpaidCashPartIsReported() throws Exception {
        PayNeedFinanceActivity activity = cashier();
        activity.findViewById(R.id.tv_pay).performClick();
        for (int i = 0; i < 200 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
