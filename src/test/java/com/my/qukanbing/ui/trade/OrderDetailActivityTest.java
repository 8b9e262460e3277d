/*
 * Checks that OrderDetailActivity, opened without extras, finishes when the title bar's left
 * button is tapped.
 */
package com.my.qukanbing.ui.trade;

import android.app.Activity;

import com.my.qukanbing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    @Test
    public void titleBackCloses() {
        Activity a = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        a.findViewById(R.id.titlebar_left).performClick();
        assertTrue(a.isFinishing());
    }
}
