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

import com.google.gson.Gson;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.NumSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.StandInServer;

/** AppointActivity: booking tomorrow's morning number of a doctor for the current family member, paying at the hospital. */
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

    /** Opens the booking screen as DoctorTimeFragment does for the morning of stand-in source NS12701 (tomorrow). */
    static AppointActivity open() throws Exception {
        ChufangPayActivityTest.signIn("u1270000002", 1);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1);
        NumSource source = new Gson().fromJson("{\"sourceId\":\"NS12701\",\"hospitalId\":127,\"hospitalName\":\"南宁市第七人民医院\","
                + "\"departmentId\":\"D12701\",\"departmentName\":\"内科\",\"doctorId\":\"DR12701\",\"sourceDate\":" + c.getTimeInMillis()
                + ",\"istoday\":0,\"consultationFee\":12.0,\"morningLeaveNum\":5}", NumSource.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointActivity.class);
        intent.putExtra("numSource", source);
        intent.putExtra("type", 1);
        intent.putExtra("hospitalId", 127);
        intent.putExtra("doctorId", "DR12701");
        intent.putExtra("departmentId", "D12701");
        AppointActivity appoint = Robolectric.buildActivity(AppointActivity.class, intent).setup().get();
        TextView name = (TextView) appoint.findViewById(R.id.name);
        View goh = appoint.findViewById(R.id.goh);
        for (int i = 0; i < 200 && (name.getText().length() == 0 || goh.getVisibility() != View.VISIBLE); i++) {
            idle();
        }
        assertEquals("王明", name.getText().toString());
        assertEquals("¥12.0元", ((TextView) appoint.findViewById(R.id.money)).getText().toString());
        return appoint;
    }

    @Test
    public void chooseTimeConfirmAndBook() throws Exception {
        AppointActivity appoint = open();
        TextView times = (TextView) appoint.findViewById(R.id.times);
        appoint.times(times);
        for (int i = 0; i < 200 && !times.getText().toString().contains(":"); i++) {
            idle();
        }
        assertEquals("08:00-09:00", times.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.select_hospital)).performItemClick(null, 1, 1);
        assertEquals("09:00-10:00", times.getText().toString());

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
    public void confirmWithoutTime() throws Exception {
        AppointActivity appoint = open();
        appoint.changePayType(appoint.findViewById(R.id.goh));
        appoint.submit(appoint.findViewById(R.id.submit));
        assertEquals("请选择时间段", ShadowToast.getTextOfLatestToast());
    }
}
