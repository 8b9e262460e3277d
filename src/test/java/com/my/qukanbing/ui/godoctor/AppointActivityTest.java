package com.my.qukanbing.ui.godoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** AppointActivity: booking tomorrow's morning number of a doctor for the current family member, paying at the hospital or by Alipay. */
@RunWith(RobolectricTestRunner.class)
public class AppointActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    /** Opens the booking screen from the morning slot of doctor DR12701's number source NS12701 (tomorrow) on the doctor's page. */
    public static AppointActivity open() throws Exception {
        DoctorDetailActivity doctor = DoctorDetailActivityTest.open("DR12701");
        ListView sources = (ListView) doctor.findViewById(R.id.haoyuaninfo);
        for (int i = 0; i < 200 && sources.getAdapter().getCount() == 0; i++) {
            idle();
        }
        sources.getAdapter().getView(0, null, sources).findViewById(R.id.morning).performClick();
        AppointActivity appoint = Robolectric.buildActivity(AppointActivity.class, shadowOf(doctor).getNextStartedActivity()).setup().get();
        TextView name = (TextView) appoint.findViewById(R.id.name);
        View goh = appoint.findViewById(R.id.goh);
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
        appoint.times(times);
        for (int i = 0; i < 200 && !times.getText().toString().contains(":"); i++) {
            idle();
        }
        assertEquals("08:00-09:00", times.getText().toString());
    }

    @Test
    public void chooseTimeConfirmAndBook() throws Exception {
        ChufangPayActivityTest.signIn("u1270000002", 1);
        AppointActivity appoint = open();
        chooseTime(appoint);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.select_hospital)).performItemClick(null, 1, 1);
        assertEquals("09:00-10:00", ((TextView) appoint.findViewById(R.id.times)).getText().toString());

        appoint.changePayType(appoint.findViewById(R.id.goh));
        assertTrue(((CheckBox) appoint.findViewById(R.id.dyyzf)).isChecked());
        appoint.submit(appoint.findViewById(R.id.submit));
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(appoint).getNextStartedActivity();
        }
        assertEquals(AppointListDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("registerRecordId").startsWith("GH"));
    }

    @Test
    public void bookingPaidByAlipayReachesItsPayment() throws Exception {
        ChufangPayActivityTest.signIn("u1270000003", 1);
        AppointActivity appoint = open();
        chooseTime(appoint);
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
        appoint.changePayType(appoint.findViewById(R.id.goh));
        appoint.submit(appoint.findViewById(R.id.submit));
        assertEquals("请选择时间段", ShadowToast.getTextOfLatestToast());
    }
}
