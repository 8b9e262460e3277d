/*
 * Checks the triage screens. DaoZhenRusultActivity gets advice text and a department list and
 * shows nearby hospitals that have those departments. SuggestRoomActivity indexes a list of
 * departments by letter. result builds the result screen from the two extras, and the tests wait
 * through FamilySteps for the list to fill or a toast to show. One test clears BaseApplication's
 * stored location by reflection to reach the path with no position. The last test parses three
 * departments from JSON and drives the letter strip and room list directly.
 */
package com.my.qukanbing.ui.daozhen;

import static com.my.qukanbing.ui.familyMember.FamilySteps.text;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFor;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.Department;
import com.my.qukanbing.ui.familyMember.FamilySteps.Check;
import com.my.qukanbing.ui.godoctor.DoctorHomeActivity;
import com.my.qukanbing.ui.godoctor.HospitalDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.StandInServer;

/** The diagnosis result: hospitals near the user (the location stand-in's position) with the departments named; the suggested rooms by letter. */
@RunWith(RobolectricTestRunner.class)
public class DaoZhenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, before the first test, because the result screen's tests wait on
        // answers to its request.
        StandInServer.start();
    }

    private static DaoZhenRusultActivity result(String department) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaoZhenRusultActivity.class);
        intent.putExtra("advise", "建议内科或外科就诊");
        // Several departments go in one string, separated by a full-width comma.
        intent.putExtra("department", department);
        return Robolectric.buildActivity(DaoZhenRusultActivity.class, intent).setup().get();
    }

    @Test
    public void nearestHospitalsWithDistance() throws Exception {
        DaoZhenRusultActivity screen = result("内科，外科");
        final ListView list = (ListView) screen.findViewById(R.id.daozhen_result_list);
        waitFor("hospitals", new Check() {
            public boolean done() {
                // Waits for exactly four rows rather than any, so a list still filling is not
                // read.
                return list.getAdapter().getCount() == 4;
            }
        });
        assertEquals("建议内科或外科就诊", text(screen, R.id.advise));
        View first = list.getAdapter().getView(0, null, list);
        // A row joins hospital name and department with a space, and the distance is shown in km
        // with one decimal, here 1.0km.
        assertEquals("南宁市第八人民医院 内科", ((TextView) first.findViewById(R.id.hospital_name)).getText().toString());
        assertEquals("1.0km", ((TextView) first.findViewById(R.id.distance)).getText().toString());

        // Tapping row 1 opens DoctorHomeActivity with that row's hospital id, 132.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(132, next.getIntExtra("hospitalId", 0));
    }

    @Test
    public void noHospitalHasTheDepartment() throws Exception {
        result("眼科");
        // The number in parentheses is part of the expected toast text, after the message.
        waitToast("附近暂无开设该科室的医院(3303)");
    }

    @Test
    public void noLocationYetShowsTheTip() throws Exception {
        // BaseApplication has no setter for the location its listener keeps.
        Field location = BaseApplication.class.getDeclaredField("location");
        location.setAccessible(true);
        // Clearing the field on the running application leaves the screen with no position, which
        // is expected to show the network tip.
        location.set(BaseApplication.getBaseApplication(), null);
        result("内科，外科");
        waitToast("网络不给力，请稍后再试");
    }

    @Test
    public void suggestedRoomsByLetter() {
        // Three departments of hospital 132 in JSON order; only the first carries a nested
        // hospital object.
        ArrayList<Department> rooms = new Gson().fromJson("[{\"departmentId\":\"D13201\",\"name\":\"内科\",\"hospitalId\":132,"
                + "\"hospital\":{\"hospitalId\":132}},{\"departmentId\":\"D13202\",\"name\":\"外科\",\"hospitalId\":132},"
                + "{\"departmentId\":\"D13203\",\"name\":\"儿科\",\"hospitalId\":132}]", new TypeToken<ArrayList<Department>>() {
        }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuggestRoomActivity.class);
        intent.putExtra("departments", rooms);
        SuggestRoomActivity screen = Robolectric.buildActivity(SuggestRoomActivity.class, intent).setup().get();
        LinearLayout letters = (LinearLayout) screen.findViewById(R.id.indicator);
        // The strip holds three letters in sorted order while the list keeps the JSON order, so
        // tapping the letter at index 2 selects row 1, the second department.
        assertEquals(3, letters.getChildCount());
        assertEquals("E", ((TextView) letters.getChildAt(0)).getText().toString());
        assertEquals("W", ((TextView) letters.getChildAt(2)).getText().toString());
        letters.getChildAt(2).performClick();
        assertEquals(1, ((ListView) screen.findViewById(R.id.select_room)).getSelectedItemPosition());

        ((ListView) screen.findViewById(R.id.select_room)).performItemClick(null, 1, 1);
        // Tapping row 1 starts a screen with that department's id, the second one in the JSON.
        assertEquals("D13202", shadowOf(screen).getNextStartedActivity().getStringExtra("departmentId"));
        screen.findViewById(R.id.go_home_doctor).performClick();
        // go_home_doctor opens the hospital detail for 132, the hospital all three departments
        // share.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HospitalDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(132, next.getIntExtra("hospitalId", 0));
    }
}
