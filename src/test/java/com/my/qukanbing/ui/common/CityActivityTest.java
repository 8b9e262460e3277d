/*
 * Opens CityActivity and waits until its list holds more than its first entry, then looks cities
 * up by name from position 1 so the located city at 0 is skipped. One test picks a released city
 * and checks that UserUtils stored it, that the screen closed and that the application's onCreate
 * brings the choice back. The other picks a city not released and expects a refusal toast with the
 * screen still open.
 */
package com.my.qukanbing.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.ui.user.AccountSteps;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Choosing the city: the located city, the released cities from GetCity and all cities of the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * The one-element array hands the built activity back next to the list; a count above 1 means
     * more than the located entry has loaded.
     */
    private static ListView open(final CityActivity[] holder) throws InterruptedException {
        holder[0] = Robolectric.buildActivity(CityActivity.class).setup().get();
        final ListView list = (ListView) holder[0].findViewById(R.id.select_city);
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                return list.getAdapter().getCount() > 1;
            }
        });
        return list;
    }

    /**
     * Scans from the given position to the end; a name not found fails the test with the name as
     * its message.
     */
    private static int position(ListView list, String name, int from) {
        for (int i = from; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((City) list.getAdapter().getItem(i)).getCity())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void releasedCityChosenIsKeptAfterRestart() throws Exception {
        CityActivity[] holder = new CityActivity[1];
        ListView list = open(holder);
        // the located city first (the location stand-in's Nanning), then released 南宁市 and 柳州市, then the database's 14
        assertEquals("南宁市", ((City) list.getAdapter().getItem(0)).getCity());
        assertEquals(1 + 2 + 14, list.getAdapter().getCount());
        // Starting at 1 skips the located city; the first match after it is the released entry,
        // since released rows come before the database rows.
        int liuzhou = position(list, "柳州市", 1);
        list.performItemClick(list.getChildAt(0), liuzhou, liuzhou);
        // Choosing stores the city's id and access URL through UserUtils and finishes the screen.
        assertEquals("450200", UserUtils.getCity(holder[0]).getCityId());
        assertEquals("http://127.0.0.1:7003/", UserUtils.getCity(holder[0]).getAccessUrl());
        assertTrue(holder[0].isFinishing());
        // the app starts again: the chosen city stays
        RuntimeEnvironment.getApplication().onCreate();
        // The static Constants.city_name is read after onCreate to show that startup takes up the
        // saved choice.
        assertEquals("柳州市", Constants.city_name);
    }

    @Test
    public void cityNotReleasedIsRefused() throws Exception {
        CityActivity[] holder = new CityActivity[1];
        ListView list = open(holder);
        int guilin = position(list, "桂林市", 1);
        // The city is among the database rows but not among the released ones, hence the refusal.
        list.performItemClick(null, guilin, guilin);
        assertEquals("该城市未开通，敬请期待", ShadowToast.getTextOfLatestToast());
        assertTrue(!holder[0].isFinishing());
    }
}
