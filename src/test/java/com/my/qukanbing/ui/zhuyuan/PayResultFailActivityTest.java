/*
 * Checks that the failed-payment screen, built without Intent extras, finishes itself when its
 * detail button is clicked.
 */
package com.my.qukanbing.ui.zhuyuan;

import android.app.Activity;

import com.my.qukanbing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PayResultFailActivityTest {
    @Test
    public void detailButtonCloses() {
        Activity a = Robolectric.buildActivity(PayResultFailActivity.class).setup().get();
        a.findViewById(R.id.btn_detail).performClick();
        // isFinishing turns true as soon as finish() is called, before Robolectric destroys the
        // activity.
        assertTrue(a.isFinishing());
    }
}
