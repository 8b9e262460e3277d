package com.my.qukanbing.main;

import static com.my.qukanbing.ui.familyMember.FamilySteps.account;
import static com.my.qukanbing.ui.familyMember.FamilySteps.signIn;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFor;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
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
import com.my.qukanbing.ui.godoctor.DoctorDetailActivity;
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

import standin.StandInServer;

/** The doctor tab as MainActivity shows it: adverts, recommended doctors, its grid opening the doctor screens. */
@RunWith(RobolectricTestRunner.class)
public class GoDoctorFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static void city(String cityId) {
        City city = new City();
        city.setCityId(cityId);
        city.setAccessUrl("http://127.0.0.1:7003");
        UserUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    /** MainActivity on its doctor tab, once the adverts and recommended doctors have arrived. */
    private static MainActivity doctorTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup tab = (ViewGroup) main.findViewById(R.id.scrollview_container);
        waitFor("adverts and doctors", new Check() {
            public boolean done() {
                ViewPager adverts = (ViewPager) ((Banner) tab.findViewById(R.id.banner)).getChildAt(0);
                return adverts.getAdapter() != null && adverts.getAdapter().getCount() == 3
                        && ((ListView) tab.findViewById(R.id.listview_famousdoctor)).getAdapter().getCount() == 2;
            }
        });
        return main;
    }

    /** Taps a tile of the grid's first page. */
    private static void tile(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.scrollview_container).findViewById(R.id.circleviewpager);
        GridView grid = (GridView) pager.getChildAt(0);
        grid.performItemClick(null, position, position);
    }

    /** The next screen started (the system settings request of MainActivity's start skipped). */
    private static Intent next(Activity screen) {
        Intent intent;
        do {
            intent = shadowOf(screen).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void advertsDoctorsAndGridForALoggedOutUser() throws Exception {
        city("450100");
        MainActivity main = doctorTab();
        ListView doctors = (ListView) main.findViewById(R.id.scrollview_container).findViewById(R.id.listview_famousdoctor);
        assertEquals("王明", ((DoctorBean) doctors.getAdapter().getItem(0)).getName());
        assertEquals("doreg", ((DoctorBean) doctors.getAdapter().getItem(0)).getFunlist());

        doctors.performItemClick(null, 0, 0);
        Intent detail = next(main);
        assertEquals(DoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("DR12701", detail.getStringExtra("doctorId"));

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
        assertEquals("我的挂号", TmpIntentUtil.getFunctionName());
    }

    @Test
    public void myRegistrationsForASignedInUser() throws Exception {
        city("450100");
        signIn(account("12300000001", "吴十", "450102199512120233", null));
        MainActivity main = doctorTab();
        tile(main, 2);
        Intent intent = next(main);
        assertEquals(AppointListActivity.class.getName(), intent.getComponent().getClassName());

        AppointListActivity list = Robolectric.buildActivity(AppointListActivity.class, intent).setup().get();
        final ListView records = (ListView) list.findViewById(R.id.listview_appoint);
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
    public void waitingQueueNotOfferedInThisCity() throws Exception {
        city("450900");
        MainActivity main = doctorTab();
        tile(main, 3);
        waitToast("该功能即将开通，敬请期待");
        assertNull(next(main));
    }
}
