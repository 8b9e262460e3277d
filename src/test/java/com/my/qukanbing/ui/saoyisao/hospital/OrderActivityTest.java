/*
 * Clicks through OrderActivity without a server. The title shows the settlement caption, the pay
 * button starts ResultActivity, and the title bar's left button finishes the activity.
 */
package com.my.qukanbing.ui.saoyisao.hospital;

import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.shoufukuan.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Test
    public void settleOpensTheResultPageAndBackCloses() {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals("订单结算", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        activity.findViewById(R.id.btn_order_pay).performClick();
        // Robolectric records started activities instead of launching them, so the target is read
        // from the shadow's next started intent.
        assertEquals(ResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.titlebar_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
