/*
 * Drives UauthActivity's hospital list: tapping tv_hospitallist sends the request, and each test
 * then polls with idle, up to 200 rounds, for rows or a toast. The first test saves a chosen
 * hospital through UserUtils beforehand and expects it as the first row. The second saves a city
 * that has no hospitals and expects the refusal toast.
 */
package com.my.qukanbing.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalLocal;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Hospital choice: the city's hospitals that take real-name checks (HospitalListSearch), the chosen one first. */
@RunWith(RobolectricTestRunner.class)
public class UauthActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Besides draining the main looper, each round sleeps so work off the main thread can
        // progress; 200 rounds of 25 ms cap the wait near five seconds.
        Thread.sleep(25);
    }

    @Test
    public void listsRealNameHospitalsOfTheCityChosenFirst() throws Exception {
        HospitalLocal chosen = new HospitalLocal();
        chosen.setHospitalId(103);
        chosen.setHospitalName("南宁市中医医院");
        // The saved hospital's id, 103, is what the first row is later expected to carry.
        UserUtils.saveHospital(RuntimeEnvironment.getApplication(), chosen);
        UauthActivity uauth = Robolectric.buildActivity(UauthActivity.class).setup().get();
        ListView list = (ListView) uauth.findViewById(R.id.select_hospital);

        uauth.findViewById(R.id.tv_hospitallist).performClick();
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two hospitals for this city, the saved one first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(103, ((Hospital) list.getAdapter().getItem(0)).getHospitalId());
        assertEquals("南宁市第一人民医院", ((Hospital) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void cityWithoutHospitalsIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the saved city and saves it back, so only its id and name change and its other
        // fields stay.
        City city = UserUtils.getCity(app);
        city.setCityId("450300");
        city.setCity("桂林市");
        UserUtils.saveCity(app, city);
        UauthActivity uauth = Robolectric.buildActivity(UauthActivity.class).setup().get();

        uauth.findViewById(R.id.tv_hospitallist).performClick();
        // The loop stops on any toast; the assertion then checks it is the expected one.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("该城市暂无可选医院", ShadowToast.getTextOfLatestToast());
    }
}
