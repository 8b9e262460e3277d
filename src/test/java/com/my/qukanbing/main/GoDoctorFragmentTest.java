/*
 * Robolectric tests that drive MainActivity's doctor tab against the local StandInServer, which is
 * started once for the class. A test first stores a city through city(), and the tests use
 * different city ids to get different grid behaviour. It then builds MainActivity through
 * doctorTab(), which blocks until the banner holds three advert pages and the recommended-doctor
 * list holds two rows. tile() taps a grid cell by its flat index and next() reads the next
 * explicit Intent that was started. Each test asserts on that Intent's class and extras, sometimes
 * building the started screen from it to follow the flow one step further.
 */
package com.my.qukanbing.main;

import static com.my.qukanbing.ui.familyMember.FamilySteps.account;
import static com.my.qukanbing.ui.familyMember.FamilySteps.idle;
import static com.my.qukanbing.ui.familyMember.FamilySteps.signIn;
import static com.my.qukanbing.ui.familyMember.FamilySteps.text;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFor;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.my.qukanbing.MainActivity;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.DoctorBean;
import com.my.qukanbing.ui.daozhen.DaoZhenRusultActivity;
import com.my.qukanbing.ui.daozhen.ZhinengActivity;
import com.my.qukanbing.ui.familyMember.FamilySteps.Check;
import com.my.qukanbing.ui.godoctor.AppointListActivity;
import com.my.qukanbing.ui.godoctor.AppointListDetailsActivity;
import com.my.qukanbing.ui.godoctor.ChufangPayActivityTest;
import com.my.qukanbing.ui.godoctor.DoctorDetailActivity;
import com.my.qukanbing.ui.godoctor.DoctorHomeActivity;
import com.my.qukanbing.ui.godoctor.HospitalActivity;
import com.my.qukanbing.ui.godoctor.RoomActivity;
import com.my.qukanbing.ui.godoctor.TakenoActivity;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.util.TmpIntentUtil;
import com.my.qukanbing.util.UserUtils;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The doctor tab as MainActivity shows it: adverts, recommended doctors, its grid opening the doctor screens. */
@RunWith(RobolectricTestRunner.class)
public class GoDoctorFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class; the access URL saved by city() points the app
        // at it.
        StandInServer.start();
    }

    /**
     * Saves a City with the given id and the local server's URL into the app's store, so it must
     * run before doctorTab() builds MainActivity, which reads it.
     */
    private static void city(String cityId) {
        City city = new City();
        city.setCityId(cityId);
        city.setAccessUrl("http://127.0.0.1:7003/");
        UserUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    /** MainActivity on its doctor tab, once the adverts and recommended doctors have arrived. */
    private static ActivityController<MainActivity> doctorTab() throws InterruptedException {
        // setup() runs create, start and resume, so the tab's views exist while its network data
        // may still be on the way.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final ViewGroup tab = (ViewGroup) controller.get().findViewById(R.id.scrollview_container);
        // Polls until both lists are filled; the null check on the banner adapter comes first so
        // getCount() is never called on a missing adapter.
        waitFor("adverts and doctors", new Check() {
            public boolean done() {
                // The Banner's first child is the ViewPager whose adapter holds the advert pages.
                ViewPager adverts = (ViewPager) ((Banner) tab.findViewById(R.id.banner)).getChildAt(0);
                return adverts.getAdapter() != null && adverts.getAdapter().getCount() == 3
                        && ((ListView) tab.findViewById(R.id.listview_famousdoctor)).getAdapter().getCount() == 2;
            }
        });
        return controller;
    }

    /** Taps a tile of the grid (eight to a page). */
    private static void tile(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.scrollview_container).findViewById(R.id.circleviewpager);
        // The pager holds one GridView per page of eight tiles, so integer division picks the
        // page: position 8 gives page 1, and position 3 gives page 0.
        GridView grid = (GridView) pager.getChildAt(position / 8);
        // The remainder is the cell within the page and is passed as both position and id; the
        // view argument is null because the item listener here needs only the position.
        grid.performItemClick(null, position % 8, position % 8);
    }

    /** The next screen started (the system settings request of MainActivity's start skipped). */
    private static Intent next(Activity screen) {
        Intent intent;
        // Intents with no component are skipped, which drops MainActivity's implicit settings
        // request; the loop stops at the first explicit Intent, or returns null once the queue is
        // empty.
        do {
            intent = shadowOf(screen).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void advertsDoctorsAndGridForALoggedOutUser() throws Exception {
        // doctorTab() waits for three adverts and two doctors, so this city must yield exactly
        // that from the server.
        city("450100");
        MainActivity main = doctorTab().get();
        ListView doctors = (ListView) main.findViewById(R.id.scrollview_container).findViewById(R.id.listview_famousdoctor);
        // Row 0's bean carries the name and the function list that the server returned for the
        // first recommended doctor.
        assertEquals("王明", ((DoctorBean) doctors.getAdapter().getItem(0)).getName());
        assertEquals("doreg", ((DoctorBean) doctors.getAdapter().getItem(0)).getFunlist());
        // The advert pages (none of their pictures served) and the doctor rows show a picture or the placeholder.
        ViewPager adverts = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        for (int i = 0; i < adverts.getChildCount(); i++) {
            assertNotNull(((ImageView) adverts.getChildAt(i)).getDrawable());
        }
        // getView is called with a null convertView, so a fresh row is inflated for position 0 and
        // its head image is checked directly.
        assertNotNull(((ImageView) doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.iv_head)).getDrawable());

        // Clicking row 0 must open the doctor detail carrying that doctor's id.
        doctors.performItemClick(null, 0, 0);
        Intent detail = next(main);
        assertEquals(DoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("DR12701", detail.getStringExtra("doctorId"));

        // Tile 0 opens the triage screen, which is built from its Intent so that its first entry
        // can be clicked through to the result screen and its department extra.
        tile(main, 0);
        Intent zhineng = next(main);
        assertEquals(ZhinengActivity.class.getName(), zhineng.getComponent().getClassName());
        ZhinengActivity triage = Robolectric.buildActivity(ZhinengActivity.class, zhineng).setup().get();
        ((ListView) triage.findViewById(R.id.zhineng_list)).performItemClick(null, 0, 0);
        Intent result = next(triage);
        assertEquals(DaoZhenRusultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("内科", result.getStringExtra("department"));

        // 我的挂号 needs a logged-in user: the login screen opens and the function waits for it
        tile(main, 2);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // The function name stays in static TmpIntentUtil state so the app can resume it after
        // login; it outlives this test.
        assertEquals("我的挂号", TmpIntentUtil.getFunctionName());
    }

    @Test
    public void myRegistrationsForASignedInUser() throws Exception {
        city("450100");
        // The account is signed in before MainActivity is built, so tile 2 skips the login screen
        // and opens the list at once.
        signIn(account("12300000001", "吴十", "450102199512120233", null));
        MainActivity main = doctorTab().get();
        tile(main, 2);
        Intent intent = next(main);
        assertEquals(AppointListActivity.class.getName(), intent.getComponent().getClassName());

        AppointListActivity list = Robolectric.buildActivity(AppointListActivity.class, intent).setup().get();
        final ListView records = (ListView) list.findViewById(R.id.listview_appoint);
        // The registrations load asynchronously; the test waits until exactly one record is shown
        // before clicking it.
        waitFor("registrations", new Check() {
            public boolean done() {
                return records.getAdapter().getCount() == 1;
            }
        });
        records.performItemClick(null, 0, 0);
        Intent detail = next(list);
        assertEquals(AppointListDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("VR12501", detail.getStringExtra("registerRecordId"));
    }

    @Test
    public void chosenHospitalAndDepartmentShowOnTheTab() throws Exception {
        city("450100");
        // The controller is kept so the tab can be paused and resumed later, after the choices are
        // made.
        ActivityController<MainActivity> tab = doctorTab();
        MainActivity main = tab.get();
        main.findViewById(R.id.goyiyuan).performClick();
        HospitalActivity hospitals = Robolectric.buildActivity(HospitalActivity.class, next(main)).setup().get();
        final ListView list = (ListView) hospitals.findViewById(R.id.hospital_list);
        waitFor("hospitals", new Check() {
            public boolean done() {
                return list.getAdapter().getCount() == 7;
            }
        });
        // Row 4 of the seven hospitals is chosen; the department screen it starts is then read
        // through next(main), so the test relies on that Intent being visible from main's shadow.
        list.performItemClick(null, 4, 4);
        RoomActivity rooms = Robolectric.buildActivity(RoomActivity.class, next(main)).setup().get();
        final ListView departments = (ListView) rooms.findViewById(R.id.select_room);
        waitFor("departments", new Check() {
            public boolean done() {
                return departments.getAdapter().getCount() == 3;
            }
        });
        departments.performItemClick(null, 2, 2);
        // Discards the Intent started by the department choice, so the booking button's Intent
        // below is the next one in the queue.
        next(main);
        idle();
        // Pausing and resuming makes the tab run its resume code again, which is when it is
        // expected to show the saved hospital and department.
        tab.pause().resume();
        assertEquals("南宁市第七人民医院", text(main, R.id.text_hospitalname));
        assertEquals("内科", text(main, R.id.text_room));

        main.findViewById(R.id.btn_guahao).performClick();
        Intent doctors = next(main);
        assertEquals(DoctorHomeActivity.class.getName(), doctors.getComponent().getClassName());
        // The department id passed on to the doctor list is the one chosen in row 2 above.
        assertEquals("D12701", doctors.getStringExtra("departmentId"));
    }

    @Test
    public void takingANumberOpensFromItsTile() throws Exception {
        // the default city (settings.xml) lists takeno
        ChufangPayActivityTest.signIn("u1230000004", 1);
        // No city() call is made, so the default city applies; tile 8 is cell 0 on the second grid
        // page.
        MainActivity main = doctorTab().get();
        tile(main, 8);
        assertEquals(TakenoActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void waitingQueueNotOfferedInThisCity() throws Exception {
        // In this city, tile 3 only raises a toast and starts nothing, so next() returns null.
        city("450900");
        MainActivity main = doctorTab().get();
        tile(main, 3);
        waitToast("该功能即将开通，敬请期待");
        assertNull(next(main));
    }
}
