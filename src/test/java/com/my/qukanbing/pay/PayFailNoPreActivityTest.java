/*
 * Robolectric test of PayFailNoPreActivity. It checks that the amount passed as totalMoney is
 * shown with a currency sign and that the failure reason stays hidden when none is given. It also
 * checks that the back button finishes both the screen itself and an activity that was registered
 * earlier with AppManager.
 */
package com.my.qukanbing.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.ui.trade.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PayFailNoPreActivityTest {
    @Test
    public void showsTheOrderHidesNoReasonAndBackClosesTheStack() {
        Activity below = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        // Registering the lower screen with AppManager is what lets the back click finish it as
        // well.
        AppManager.getInstance().addActivity(below);
        Activity a = Robolectric.buildActivity(PayFailNoPreActivity.class,
                new Intent().putExtra("totalMoney", "12.5")).setup().get();
        assertEquals("￥12.5", ((TextView) a.findViewById(R.id.payAllMoney)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.fail_result).getVisibility());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing() && below.isFinishing());
    }
}
