/*
 * Tests booking an appointment from a doctor's page and checks where the booking then appears.
 * open goes from the first number source on the doctor page to AppointActivity, and waits until
 * the doctor name and the pay-at-hospital option are loaded. chooseTime opens the time dialog and
 * waits for its first slot to be filled in. One test picks the second slot, pays at the hospital,
 * and follows the booking to its detail screen and two list screens. Another pays online and
 * expects the failure toast. The third submits without a time.
 */
package com.my.qukanbing.ui.godoctor;

import static com.my.qukanbing.ui.familyMember.FamilySteps.account;
import static com.my.qukanbing.ui.familyMember.FamilySteps.signIn;
import static com.my.qukanbing.ui.familyMember.FamilySteps.text;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.AppointListBean;
import com.my.qukanbing.ui.familyMember.FamilySteps.Check;
import com.my.qukanbing.ui.mine.MedicalRecordActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** AppointActivity: booking tomorrow's morning number of a doctor for the current family member, paying at the hospital (its detail and lists) or by Alipay. */
@RunWith(RobolectricTestRunner.class)
public class AppointActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * The same looper step as FamilySteps.idle: run due main-looper tasks, then sleep 25 ms.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    /** Opens the booking screen from the morning slot of doctor DR12701's number source NS12701 (tomorrow) on the doctor's page. */
    public static AppointActivity open() throws Exception {
        DoctorDetailActivity doctor = DoctorDetailActivityTest.open("DR12701");
        ListView sources = (ListView) doctor.findViewById(R.id.haoyuaninfo);
        // Waits up to 200 rounds for the number sources to load, since getView(0) below needs at
        // least one row.
        for (int i = 0; i < 200 && sources.getAdapter().getCount() == 0; i++) {
            idle();
        }
        // Inflates row 0 straight from the adapter and clicks its morning cell, which starts the
        // booking screen.
        sources.getAdapter().getView(0, null, sources).findViewById(R.id.morning).performClick();
        // The intent the doctor page started is handed to a new AppointActivity, because
        // Robolectric does not launch started screens by itself.
        AppointActivity appoint = Robolectric.buildActivity(AppointActivity.class, shadowOf(doctor).getNextStartedActivity()).setup().get();
        TextView name = (TextView) appoint.findViewById(R.id.name);
        View goh = appoint.findViewById(R.id.goh);
        // Waits for both the doctor name and a visible goh option, because the tests use goh right
        // after open returns.
        for (int i = 0; i < 200 && (name.getText().length() == 0 || goh.getVisibility() != View.VISIBLE); i++) {
            idle();
        }
        assertEquals("王明", name.getText().toString());
        assertEquals("¥12.0元", ((TextView) appoint.findViewById(R.id.money)).getText().toString());
        return appoint;
    }

    /** Opens the time dialog; its first slot is chosen once the slots arrive. */
    public static void chooseTime(AppointActivity appoint) throws Exception {
        TextView times = (TextView) appoint.findViewById(R.id.times);
        // Calls the activity's click handler directly with the times view.
        appoint.times(times);
        // The time text holds a ':' only once a slot is chosen, e.g. 08:00-09:00 for the first
        // one.
        for (int i = 0; i < 200 && !times.getText().toString().contains(":"); i++) {
            idle();
        }
        assertEquals("08:00-09:00", times.getText().toString());
    }

    @Test
    public void chooseTimeConfirmAndBook() throws Exception {
        signIn(account("13929000019", "周奶奶", "450102195504049049", null));
        AppointActivity appoint = open();
        chooseTime(appoint);
        // The latest dialog is the one chooseTime opened; clicking position 1 of its
        // select_hospital list picks the second slot, 09:00-10:00.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.select_hospital)).performItemClick(null, 1, 1);
        assertEquals("09:00-10:00", ((TextView) appoint.findViewById(R.id.times)).getText().toString());

        // goh chooses paying at the hospital, which must leave dyyzf checked.
        appoint.changePayType(appoint.findViewById(R.id.goh));
        assertTrue(((CheckBox) appoint.findViewById(R.id.dyyzf)).isChecked());
        appoint.submit(appoint.findViewById(R.id.submit));
        Intent next = null;
        // Submitting books through the server, so the detail screen's intent arrives only after
        // some looper rounds.
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(appoint).getNextStartedActivity();
        }
        // The started intent carries registerRecordId, which the list checks below compare
        // against.
        final Activity detail = Robolectric.buildActivity(AppointListDetailsActivity.class, next).setup().get();
        waitFor("booking", new Check() {
            public boolean done() {
                return text(detail, R.id.tv_hospital).length() > 0;
            }
        });
        assertEquals("南宁市第七人民医院", text(detail, R.id.tv_hospital));
        assertEquals("内科 王明", text(detail, R.id.tv_department));
        // The date line begins with the patient's name followed by a space.
        assertTrue(text(detail, R.id.tv_date).startsWith("周奶奶 "));

        // 我的挂号 and 我的病历 list it
        for (Class<? extends Activity> screen : Arrays.asList(AppointListActivity.class, MedicalRecordActivity.class)) {
            // Each list screen is built without an intent, and each looks up its own list view id.
            final ListView list = (ListView) Robolectric.buildActivity(screen).setup().get()
                    .findViewById(screen == AppointListActivity.class ? R.id.listview_appoint : R.id.ll_medical_record);
            // Each list must end up with exactly one entry, and that entry's registerRecordId must
            // equal the one handed to the detail screen.
            waitFor("listed", new Check() {
                public boolean done() {
                    return list.getAdapter().getCount() == 1;
                }
            });
            assertEquals(next.getStringExtra("registerRecordId"), ((AppointListBean) list.getAdapter().getItem(0)).getRegisterRecordId());
        }
    }

    @Test
    public void bookingPaidByAlipayReachesItsPayment() throws Exception {
        // A user built locally with isReal 1 rather than one registered through
        // FamilySteps.account.
        ChufangPayActivityTest.signIn("u1270000003", 1);
        AppointActivity appoint = open();
        chooseTime(appoint);
        // goz chooses online payment instead of paying at the hospital.
        appoint.changePayType(appoint.findViewById(R.id.goz));
        appoint.submit(appoint.findViewById(R.id.submit));
        // the billing service answers unpaid
        for (int i = 0; i < 200 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmWithoutTime() throws Exception {
        ChufangPayActivityTest.signIn("u1270000002", 1);
        AppointActivity appoint = open();
        // Without chooseTime no slot is set, so submit toasts at once and no looper round is
        // needed before the assert.
        appoint.changePayType(appoint.findViewById(R.id.goh));
        appoint.submit(appoint.findViewById(R.id.submit));
        assertEquals("请选择时间段", ShadowToast.getTextOfLatestToast());
    }
}
