/*
 * Tests RoomActivity. For hospital 127 it lists the departments and opens the chosen one in
 * DoctorHomeActivity. For hospital -1 it shows a toast. open builds the screen from an intent that
 * carries only hospitalId. Each test then idles the main looper and sleeps 25 ms per round, at
 * most 200 rounds, until the list fills or a toast appears.
 */
package com.my.qukanbing.ui.godoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.Department;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** RoomActivity: a hospital's departments sorted by the pinyin letter of their names, opening the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static RoomActivity open(int hospitalId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class);
        intent.putExtra("hospitalId", hospitalId);
        return Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
    }

    @Test
    public void departmentsByLetter() throws Exception {
        RoomActivity room = open(127);
        ListView list = (ListView) room.findViewById(R.id.select_room);
        // The departments arrive asynchronously, so an empty adapter means they have not come back
        // yet.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The loop appends a space after every name, which is why the expected string ends with
        // one.
        String names = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names += ((Department) list.getAdapter().getItem(i)).getName() + " ";
        }
        assertEquals("儿科 骨科 内科 ", names);

        // Position 1 is the second department in sorted order, D12703. Its id and the hospital id
        // 127 both travel on to DoctorHomeActivity.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(DoctorHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D12703", next.getStringExtra("departmentId"));
        assertEquals(127, next.getIntExtra("hospitalId", 0));
    }

    @Test
    public void noHospitalChosen() throws Exception {
        // With hospitalId -1 the expected result is a toast carrying the code 2701, not a list.
        open(-1);
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("请先选择医院(2701)", ShadowToast.getTextOfLatestToast());
    }
}
