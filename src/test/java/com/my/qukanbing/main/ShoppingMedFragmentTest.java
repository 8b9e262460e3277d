/*
 * Robolectric tests of the pharmacy tab against the local server. openTab() builds MainActivity,
 * clicks the pharmacy button and drains the main looper. The private waitFor() then polls until
 * the progress bar is hidden, by which time the search results are on the map as markers. The
 * first test follows a marker through its info panel and the detail screen to a web-page Intent.
 * The second moves the app's stored location before the tab opens, so the search finds nothing.
 */
package com.my.qukanbing.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.my.qukanbing.MainActivity;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.DingdianStoreBean;
import com.my.qukanbing.ui.shoppingmed.GouyaoDetailActivity;
import com.my.qukanbing.view.x5webview.WebTbsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** The pharmacy tab: pharmacies near the located position from SearchChemistShop, as markers on the map, opening a pharmacy's web page. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingMedFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** MainActivity with its pharmacy tab clicked. */
    private static MainActivity openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_shoppingmed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void waitFor(View progress) throws Exception {
        // Polls up to 200 times with 25 ms sleeps, about five seconds, draining the main looper
        // each round; on timeout it returns silently and leaves the assertions to fail.
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void showsNearPharmaciesAsMarkersAndOpensOnesWebPage() throws Exception {
        MainActivity main = openTab();
        waitFor(main.findViewById(R.id.progressBar));
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        List<Marker> markers = map.getMarkers();
        assertEquals(3, markers.size());
        // Each marker's extra Bundle carries its store bean under the key data, and marker 0 is
        // expected to be the nearest pharmacy.
        DingdianStoreBean nearest = (DingdianStoreBean) markers.get(0).getExtraInfo().getSerializable("data");
        assertEquals("一心华恒大药房(民族大道店)", nearest.getPharmName());

        // clickMarker returns true only when a listener handles the click, which here opens the
        // detail panel for that pharmacy.
        assertTrue(map.clickMarker(markers.get(0)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bj_yaodiandetail).getVisibility());
        assertEquals(nearest.getPharmName(), ((TextView) main.findViewById(R.id.name)).getText().toString());
        main.findViewById(R.id.bj_yaodiandetail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GouyaoDetailActivity.class.getName(), detail.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(GouyaoDetailActivity.class, detail).setup().get();
        page.findViewById(R.id.enter).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebTbsActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:7003/pharmacy/index.htm", web.getStringExtra("url"));
    }

    @Test
    public void noPharmacyNearThePositionShowsTheEmptyPanelAndNoList() throws Exception {
        // The shared location object is changed in place before the tab is built, so the search
        // runs from the new position.
        BDLocation location = BaseApplication.getBaseApplication().getLocation();
        location.setLatitude(39.9087);
        location.setLongitude(116.3975);
        MainActivity main = openTab();
        waitFor(main.findViewById(R.id.progressBar));
        assertEquals(0, ((MapView) main.findViewById(R.id.bmapView)).getMap().getMarkers().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bj_weikaitong).getVisibility());
        main.findViewById(R.id.tv_tolist).performClick();
        // With no pharmacies found, the list link only raises the toast.
        assertEquals("该功能即将开通，敬请期待", ShadowToast.getTextOfLatestToast());
    }
}
