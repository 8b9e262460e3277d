/*
 * Drives DoctorDetailActivity under Robolectric against the server that StandInServer.start()
 * starts. open builds the screen from an intent that carries a hospital id, a doctor id and a
 * department id. Each test then repeats idle until the asynchronous results reach the views or a
 * toast shows. The first test signs a user in through ChufangPayActivityTest.signIn before
 * following the doctor and picking a slot. The second test opens a doctor id the server does not
 * answer for and checks only the toast.
 */
package com.my.qukanbing.ui.godoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.NumSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** DoctorDetailActivity: the doctor's profile and number sources, following the doctor, booking a slot. */
@RunWith(RobolectricTestRunner.class)
public class DoctorDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Runs the queued main-looper work, then sleeps 25 ms so that responses handled off the main
     * thread can post their callbacks. Callers repeat this at most 200 times, which is about 5 s.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    static DoctorDetailActivity open(String doctorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class);
        intent.putExtra("hospitalId", 127);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("departmentId", "D12701");
        return Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
    }

    @Test
    public void profileSourcesAndFollow() throws Exception {
        ChufangPayActivityTest.signIn("u1270000001", 1);
        DoctorDetailActivity doctor = open("DR12701");
        TextView name = (TextView) doctor.findViewById(R.id.doctor_name);
        ListView sources = (ListView) doctor.findViewById(R.id.haoyuaninfo);
        // Keeps waiting while either the name or the source list is still empty, so it ends on
        // whichever arrives last. After 200 rounds the loop gives up and the asserts below report
        // the failure.
        for (int i = 0; i < 200 && (name.getText().length() == 0 || sources.getAdapter().getCount() == 0); i++) {
            idle();
        }
        assertEquals("王明", name.getText().toString());
        assertEquals("南宁市第七人民医院", ((TextView) doctor.findViewById(R.id.hospital_name)).getText().toString());
        assertEquals("高血压、冠心病", ((TextView) doctor.findViewById(R.id.specialty)).getText().toString());
        TextView count = (TextView) doctor.findViewById(R.id.attentionNum);
        assertEquals("10", count.getText().toString());

        // The follow click is checked twice: once through the toast, and once through the count,
        // which goes from 10 to 11. The count is read only after the toast arrives.
        doctor.findViewById(R.id.iffocus).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("11", count.getText().toString());

        // the morning slot of the number source opens the booking screen
        View row = sources.getAdapter().getView(0, null, sources);
        // The row is built straight from the adapter with a null convert view. The intent it
        // starts is only recorded by Robolectric, so it is read back from the shadow.
        row.findViewById(R.id.morning).performClick();
        Intent next = shadowOf(doctor).getNextStartedActivity();
        assertEquals(AppointActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NS12701", ((NumSource) next.getSerializableExtra("numSource")).getSourceId());
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void unknownDoctor() throws Exception {
        // This id has no doctor behind it, so the expected result is a toast that carries the
        // error code 2702 in parentheses.
        open("DR12799");
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("医生不存在(2702)", ShadowToast.getTextOfLatestToast());
    }
}
