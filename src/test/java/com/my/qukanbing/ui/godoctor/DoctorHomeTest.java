/*
 * Tests the doctor-home screens. The home's tab host starts on tab1 and moves to tab2 when the
 * call button is clicked. DoctorAllActivity, built from the same intent, lists the department's
 * doctors fetched from the server and opens DoctorDetailActivity. ReportDetailActivity turns a
 * comma-separated picture string into a grid whose clicks open ImagePagerActivity. The list wait
 * uses FamilySteps.waitFor with a Check. The report test builds its report in code and passes it
 * as an intent extra.
 */
package com.my.qukanbing.ui.godoctor;

import static com.my.qukanbing.ui.familyMember.FamilySteps.text;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.CheckUseReport;
import com.my.qukanbing.bean.DoctorBean;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.ui.familyMember.FamilySteps.Check;
import com.my.qukanbing.view.photoview.imagedemo.ImagePagerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.StandInServer;

/** The doctor home (its two tabs of a department's doctors, one listed and opened) and the report detail with its pictures. */
@RunWith(RobolectricTestRunner.class)
public class DoctorHomeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void doctorHomeListsTheDepartmentsDoctors() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorHomeActivity.class);
        intent.putExtra("hospitalId", 127);
        intent.putExtra("departmentId", "D12701");
        // setup() runs the activity through create, start and resume, so the tab host exists by
        // the time it is read.
        DoctorHomeActivity home = Robolectric.buildActivity(DoctorHomeActivity.class, intent).setup().get();
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        assertEquals("tab1", tabs.getCurrentTabTag());
        home.findViewById(R.id.btn_call).performClick();
        assertEquals("tab2", tabs.getCurrentTabTag());

        // The tabs host DoctorAllActivity and DotorDateActivity with the home's own extras; Robolectric
        // starts no embedded activities, so the first tab's screen is started as the tab would start it.
        intent.setClass(RuntimeEnvironment.getApplication(), DoctorAllActivity.class);
        // Reusing the home's intent keeps its hospitalId and departmentId extras; setClass only
        // changes the target screen.
        final DoctorAllActivity all = Robolectric.buildActivity(DoctorAllActivity.class, intent).setup().get();
        final ListView list = (ListView) all.findViewById(R.id.doctor_list);
        waitFor("doctors", new Check() {
            public boolean done() {
                // The test waits for exactly one doctor, the single match for department D12701,
                // before it reads item 0.
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("王明", ((DoctorBean) list.getAdapter().getItem(0)).getName());
        // The click passes a null view and uses position 0 and id 0, which is enough to open the
        // only listed doctor.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DR12701", next.getStringExtra("doctorId"));
    }

    @Test
    public void reportDetailShowsItsPictures() {
        CheckUseReport report = new CheckUseReport();
        // There are two entries, a relative path and a full URL, so the grid is expected to hold 2
        // items.
        report.setContentpicsrc("report/a.jpg,http://img.example/b.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class);
        intent.putExtra("CheckUseReport", report);
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        GridView grid = (GridView) detail.findViewById(R.id.select_pic);
        assertEquals(2, grid.getAdapter().getCount());

        // Clicking position 1 opens the pager. The list it passes starts with the relative path,
        // now prefixed by RequestParams.getSubPlatformIp(). The pager's indicator reads 2/2: the
        // clicked index plus one, over the count.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(detail).getNextStartedActivity();
        ArrayList<String> urls = next.getStringArrayListExtra("image_urls");
        assertEquals(RequestParams.getSubPlatformIp() + "report/a.jpg", urls.get(0));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, next).setup().get();
        assertEquals("2/2", text(pager, R.id.indicator));
    }
}
