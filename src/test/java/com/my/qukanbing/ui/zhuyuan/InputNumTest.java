/*
 * Drives the deposit top-up flow end to end under Robolectric: the admission-number screen, the
 * stay detail, the pay screen, the pay result and the deposit order detail. Each screen is built
 * from the Intent the one before it started. Network replies come from the local server
 * StandInServer starts once per class. open and nextStarted poll through VisitSteps.waitFor until
 * a screen has loaded or has launched the next one. The ZhuyuanUtil singleton carries the found
 * stay and the paid order between screens, and the test reads it back to check what the screens
 * show.
 */
package com.my.qukanbing.ui.zhuyuan;

import static com.my.qukanbing.ui.godoctor.VisitSteps.signIn;
import static com.my.qukanbing.ui.godoctor.VisitSteps.waitFor;
import static com.my.qukanbing.ui.godoctor.VisitSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.my.qukanbing.R;
import com.my.qukanbing.ui.godoctor.VisitSteps;
import com.my.qukanbing.ui.order.OrderDetailYJActivity;
import com.my.qukanbing.ui.zhuyuan.util.ZhuyuanUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Hospital-stay admission input (InputNum), its deposit topped up through Alipay, the pay result and the deposit order detail. */
@RunWith(RobolectricTestRunner.class)
public class InputNumTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void reset() {
        // Puts PayTask's answer back to 6001 after every test, so only a test that sets another
        // code before paying sees a different answer; the first test sets 9000.
        PayTask.setAnswer("6001");
    }

    static InputNum open() throws Exception {
        // setup() takes the activity through create, start and resume, which starts its loading;
        // the hospital name field fills only when that load returns, so open waits until its text
        // is non-empty.
        InputNum activity = Robolectric.buildActivity(InputNum.class).setup().get();
        final TextView hospital = (TextView) activity.findViewById(R.id.hospital_name);
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                return hospital.getText().length() > 0;
            }
        });
        return activity;
    }

    static Intent nextStarted(final Activity activity) throws Exception {
        // A one-slot array lets the anonymous Check hand the Intent out. It is kept once found,
        // because getNextStartedActivity removes the Intent it returns, so a second call would
        // give null.
        final Intent[] next = new Intent[1];
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                if (next[0] == null) {
                    next[0] = shadowOf(activity).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        return next[0];
    }

    @Test
    public void admissionFoundThenToppedUpAndItsOrderShown() throws Exception {
        signIn("vc-021");
        InputNum input = open();
        ((TextView) input.findViewById(R.id.input_text)).setText("ZY1251");
        input.findViewById(R.id.tv_next).performClick();
        // DetailActivity gets the Intent InputNum started, extras included; the patient name is
        // then checked on ZhuyuanUtil, where the admission query left the stay it found.
        DetailActivity stay = Robolectric.buildActivity(DetailActivity.class, nextStarted(input)).setup().get();
        assertEquals("孙七", ZhuyuanUtil.getInstance().getZhuyuan().getPatientName());

        // the top-up order (PayActivity), paid by Alipay, and its pay result
        stay.findViewById(R.id.btn_next).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, nextStarted(stay)).setup().get();
        ((TextView) pay.findViewById(R.id.input_text)).setText("100");
        // Set just before the click, so only this pay call gets 9000; reset() restores 6001
        // afterwards.
        PayTask.setAnswer("9000");
        pay.findViewById(R.id.btn_next).performClick();
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, nextStarted(pay)).setup().get();
        assertEquals("南宁市第五人民医院", ((TextView) result.findViewById(R.id.tv_hospital)).getText().toString());
        result.findViewById(R.id.btn_detail).performClick();
        // Read at once, without waiting, because the detail button starts the order screen in the
        // same call as the click.
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderDetailYJActivity.class.getName(), detail.getComponent().getClassName());

        OrderDetailYJActivity order = Robolectric.buildActivity(OrderDetailYJActivity.class, detail).setup().get();
        final TextView price = (TextView) order.findViewById(R.id.poAllPrice);
        // The order detail fills its total only after its own request returns, so the price stays
        // empty until then.
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                return price.getText().length() > 0;
            }
        });
        // %.2f turns the 100 entered on the pay screen into 100.00, followed by the currency unit;
        // the format follows the default locale.
        assertEquals(String.format("%.2f", 100.0) + "元", price.getText().toString());
        // The order number must equal the one ZhuyuanUtil kept from the payment, which ties this
        // screen to the order just paid.
        assertEquals(ZhuyuanUtil.getInstance().getZhuyuanOrder().getPoNo(),
                ((TextView) order.findViewById(R.id.poNo)).getText().toString());
    }

    @Test
    public void blankAdmissionNumberIsRefused() throws Exception {
        signIn("vc-022");
        InputNum input = open();
        ((TextView) input.findViewById(R.id.input_text)).setText("  ");
        // The input is two spaces, not empty text, so the expected refusal shows that whitespace
        // alone counts as a blank number.
        input.findViewById(R.id.tv_next).performClick();
        waitForToast("住院号不能为空");
    }

    @Test
    public void unknownDepositOrderIsRefused() throws Exception {
        signIn("vc-023");
        // Opens the order detail straight from an Intent carrying an order number the server has
        // no record of, skipping the earlier screens; accessUrl points it at the local server.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderDetailYJActivity.class);
        intent.putExtra("poNo", "ZY-none");
        intent.putExtra("accessUrl", "http://127.0.0.1:7003/");
        Robolectric.buildActivity(OrderDetailYJActivity.class, intent).setup();
        waitForToast("订单不存在");
    }
}
