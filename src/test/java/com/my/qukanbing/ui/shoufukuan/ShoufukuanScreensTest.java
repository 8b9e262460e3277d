/*
 * Steps through FinanceActivity and ResultActivity without a server. The finance pay button starts
 * the result screen, and each of the result screen's back buttons hides one panel.
 */
package com.my.qukanbing.ui.shoufukuan;

import android.app.Activity;
import android.view.View;

import com.my.qukanbing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShoufukuanScreensTest {
    @Test
    public void financeOpensTheResultWhoseButtonsSwitchPanels() {
        Activity f = Robolectric.buildActivity(FinanceActivity.class).setup().get();
        f.findViewById(R.id.pay_open).performClick();
        assertEquals(ResultActivity.class.getName(),
                shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        Activity a = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // The success back button hides the success panel. The error back button then hides the
        // error panel and shows success again, so the two buttons switch the panels back and
        // forth.
        a.findViewById(R.id.pay_result_back).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_success).getVisibility());
        a.findViewById(R.id.pay_result_back_error).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_error).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_success).getVisibility());
    }
}
