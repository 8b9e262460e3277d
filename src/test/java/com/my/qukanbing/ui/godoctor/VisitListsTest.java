/*
 * Tests the visit lists with users saved by VisitSteps.signIn. It covers four flows: a
 * prescription ticked in ChufangActivity's expandable list and paid through ChufangPayActivity, a
 * report row opening ReportDetailActivity, the toast for a city with no report hospitals, and
 * DepositActivity for a patient without and with an inpatient record. Each test waits through
 * VisitSteps.waitFor on what the screen shows once its request returns. PayTask's answer goes back
 * to 6001 after each test.
 */
package com.my.qukanbing.ui.godoctor;

import static com.my.qukanbing.ui.godoctor.VisitSteps.signIn;
import static com.my.qukanbing.ui.godoctor.VisitSteps.waitFor;
import static com.my.qukanbing.ui.godoctor.VisitSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.CheckUseReport;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.pay.CommonResultHisFeeActivity;
import com.my.qukanbing.ui.godoctor.adapter.RecipeAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Prescriptions listed and paid, reports listed and opened, the deposit of a patient not in hospital and of one in hospital. */
@RunWith(RobolectricTestRunner.class)
public class VisitListsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void reset() {
        PayTask.setAnswer("6001");
    }

    @Test
    public void prescriptionListedAndPaidByAlipay() throws Exception {
        signIn("vc-001");
        final ChufangActivity activity = Robolectric.buildActivity(ChufangActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        // The RecipeAdapter is fetched once, before the data arrives, and its group count is
        // polled. The test therefore expects the same adapter to be filled in place.
        final RecipeAdapter adapter = (RecipeAdapter) list.getExpandableListAdapter();
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                return adapter.getGroupCount() > 0;
            }
        });
        // nothing chosen yet
        activity.findViewById(R.id.jiesuan).performClick();
        assertEquals("请选择缴费处方", ShadowToast.getTextOfLatestToast());

        // getGroupView with a null convert view builds group 0's row afresh. Clicking its checkbox
        // ticks prescription CF1251, which is then passed to ChufangPayActivity as the hospitalFee
        // extra.
        adapter.getGroupView(0, false, null, list).findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.jiesuan).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChufangPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("CF1251", ((HospitalFee) pay.getSerializableExtra("hospitalFee")).getHiFeeNo());

        // The answer is set before the pay screen is built, so the Alipay call made on pay returns
        // 9000.
        PayTask.setAnswer("9000");
        final ChufangPayActivity payActivity = Robolectric.buildActivity(ChufangPayActivity.class, pay).setup().get();
        // the hospital's payConfig (b2) offers Alipay and the pay button
        assertEquals(View.VISIBLE, payActivity.findViewById(R.id.relativelayout_alipay).getVisibility());
        assertEquals(View.VISIBLE, payActivity.findViewById(R.id.pay).getVisibility());
        payActivity.findViewById(R.id.relativelayout_alipay).performClick();
        payActivity.findViewById(R.id.pay).performClick();
        // The result screen starts only after the payment step returns, so the started intent is
        // polled for. It is then checked for CommonResultHisFeeActivity and a totalMoney of 25.0.
        final Intent[] next = new Intent[1];
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                if (next[0] == null) {
                    next[0] = shadowOf(payActivity).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        assertEquals(CommonResultHisFeeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(25.0, next[0].getDoubleExtra("totalMoney", 0), 0.001);
    }

    @Test
    public void reportListedAndOpened() throws Exception {
        signIn("vc-002");
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                // Row 1 must be a CheckUseReport before it can be clicked. Its intent then carries
                // that report, the blood test, as the CheckUseReport extra.
                return list.getAdapter().getCount() > 1 && list.getAdapter().getItem(1) instanceof CheckUseReport;
            }
        });
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("血常规", ((CheckUseReport) detail.getSerializableExtra("CheckUseReport")).getCheckName());
    }

    @Test
    public void reportsOfACityWithoutReportHospitals() throws Exception {
        signIn("vc-003", "450200");
        // City 450200 with the default card has no report hospitals. Only the toast, which carries
        // code -1, is checked.
        Robolectric.buildActivity(ReportActivity.class).setup();
        waitForToast("无相关医院(-1)");
    }

    @Test
    public void depositOfAPatientNotInHospital() throws Exception {
        // This user's own card makes the deposit screen show its empty view. Pressing payyajin
        // still starts DepositPayActivity, which is built from that intent and must show a toast
        // saying there is no inpatient record.
        signIn("vc-005", "450100", "450102199306150051");
        DepositActivity activity = Robolectric.buildActivity(DepositActivity.class).setup().get();
        final View empty = activity.findViewById(R.id.text_emptyview);
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        activity.findViewById(R.id.payyajin).performClick();
        Robolectric.buildActivity(DepositPayActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        waitForToast("暂无住院信息");
    }

    @Test
    public void depositOfAPatientInHospitalShowsTheCardNumber() throws Exception {
        signIn("vc-006");
        DepositActivity activity = Robolectric.buildActivity(DepositActivity.class).setup().get();
        final View content = activity.findViewById(R.id.ll_content);
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                // The content view becomes visible only for a patient with an inpatient record.
                // Once it does, the inpatient id ZY1251 and the saved card are shown.
                return content.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("ZY1251", ((TextView) activity.findViewById(R.id.zhuyuanid)).getText().toString());
        assertEquals(VisitSteps.CARD, ((TextView) activity.findViewById(R.id.cardid)).getText().toString());
    }
}
