/*
 * Covers taking a number and the waiting queue. choose builds TakenoActivity and waits for more
 * than three rows. It clicks the TaketheNoBean whose source mark matches, presses next, and builds
 * TakenoPayActivity from the intent that was started. nextStarted polls because the pay screen
 * starts its result screen only after an asynchronous step. PayTask's answer is set to 9000 just
 * before a paid submit and put back to 6001 after every test. Each test signs in with its own user
 * id and card.
 */
package com.my.qukanbing.ui.godoctor;

import static com.my.qukanbing.ui.godoctor.VisitSteps.signIn;
import static com.my.qukanbing.ui.godoctor.VisitSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.HospitalWaitNum;
import com.my.qukanbing.bean.TaketheNoBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Taking a number (paid by Alipay, or free) and the waiting queue it joins. */
@RunWith(RobolectricTestRunner.class)
public class TakenoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void reset() {
        // Runs after every test, so a 9000 answer set by one test never carries into the next.
        PayTask.setAnswer("6001");
    }

    /** Opens TakenoActivity, waits for the sources, picks the one named and goes on to TakenoPayActivity. */
    static TakenoPayActivity choose(String sourceMark) throws Exception {
        TakenoActivity activity = Robolectric.buildActivity(TakenoActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_hospital);
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                // More than three rows have to be present before the search below can find the
                // named source.
                return list.getAdapter().getCount() > 3;
            }
        });
        // The loop starts at index 1 and checks instanceof because not every row is a
        // TaketheNoBean. Every row whose mark matches gets clicked.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TaketheNoBean && sourceMark.equals(((TaketheNoBean) item).getSourceMark())) {
                list.performItemClick(null, i, i);
            }
        }
        activity.findViewById(R.id.next).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        // Confirms that the chosen source is the one passed on to the pay screen as the data
        // extra.
        assertEquals(sourceMark, ((TaketheNoBean) pay.getSerializableExtra("data")).getSourceMark());
        return Robolectric.buildActivity(TakenoPayActivity.class, pay).setup().get();
    }

    static Intent nextStarted(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Check keep the intent. getNextStartedActivity
        // removes the intent it returns, so it is called only until one is found.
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
    public void takesPaidNumberByAlipay() throws Exception {
        signIn("vc-011", "450100", "450102199306150111");
        TakenoPayActivity pay = choose("QH1251");
        // QH1251 is a paid source; its price shows as ￥10.0元.
        assertEquals("￥10.0元", ((TextView) pay.findViewById(R.id.text_money)).getText().toString());
        pay.findViewById(R.id.relativelayout_alipay).performClick();
        // Alipay is picked first. The answer 9000 is then set before submit, which the test
        // expects to lead to TakenoResultActivity.
        PayTask.setAnswer("9000");
        pay.findViewById(R.id.submit).performClick();
        assertEquals(TakenoResultActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
    }

    @Test
    public void onlyTodaysSourcesCanBeChosen() throws Exception {
        signIn("vc-012", "450100", "450102199306150121");
        TakenoActivity activity = Robolectric.buildActivity(TakenoActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_hospital);
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                return list.getAdapter().getCount() > 3;
            }
        });
        // Row 3 is expected to be a source that cannot be taken today. Clicking it opens a dialog
        // with that message instead of choosing it.
        list.performItemClick(null, 3, 3);
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_msg);
        assertEquals("只能取当天的号源", msg.getText().toString());
    }

    @Test
    public void freeNumberJoinsTheWaitingQueue() throws Exception {
        signIn("vc-013", "450100", "450102199306150131");
        TakenoPayActivity pay = choose("QH1252");
        // QH1252 is free, so the submit button shows the take-number label rather than a price.
        // The submit reaches the result screen with PayTask left at 6001.
        assertEquals("立即取号", ((TextView) pay.findViewById(R.id.submit)).getText().toString());
        pay.findViewById(R.id.submit).performClick();
        assertEquals(TakenoResultActivity.class.getName(), nextStarted(pay).getComponent().getClassName());

        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        final ListView list = (ListView) waiting.findViewById(R.id.listview);
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                // Row 1 must be a HospitalWaitNum, so the wait needs more than one row and the
                // right type at index 1. Here that is the number 01 just taken in the medicine
                // department.
                return list.getAdapter().getCount() > 1 && list.getAdapter().getItem(1) instanceof HospitalWaitNum;
            }
        });
        HospitalWaitNum num = (HospitalWaitNum) list.getAdapter().getItem(1);
        assertEquals("内科", num.getDepartmentNum());
        assertEquals("01", num.getTakeNo());
    }

    @Test
    public void waitingQueueEmptyWithoutNumbers() throws Exception {
        signIn("vc-014", "450100", "450102199306150141");
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        final ListView list = (ListView) waiting.findViewById(R.id.listview);
        final TextView hospital = (TextView) waiting.findViewById(R.id.hospital_name);
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                // Waits until the hospital name is set and a footer has been added. With a footer,
                // ListView's adapter count includes header and footer rows, so 2 is expected when
                // this user has no numbers.
                return hospital.getText().length() > 0 && list.getFooterViewsCount() == 1;
            }
        });
        assertEquals(2, list.getAdapter().getCount());
    }
}
