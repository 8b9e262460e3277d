/*
 * Checks that AppointPayFailNoPreActivity shows the registration record id, and that its back
 * button records -1 on DSFAppointUtil and finishes.
 */
package com.my.qukanbing.pay.disanfangappointnopre;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.pay.disanfang.DSFAppointUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppointPayFailNoPreActivityTest {
    @Test
    public void showsTheRegistrationAndBackReportsFailure() {
        // A fresh DSFAppointUtil singleton keeps a result code left by another test out of the
        // check.
        DSFAppointUtil.instance = null;
        Activity a = Robolectric.buildActivity(AppointPayFailNoPreActivity.class,
                new Intent().putExtra("registerRecordId", "R7")).setup().get();
        assertEquals("R7", ((TextView) a.findViewById(R.id.orderNo)).getText().toString());
        a.findViewById(R.id.back).performClick();
        assertEquals(-1, DSFAppointUtil.getInstance().getResultCode());
        assertTrue(a.isFinishing());
    }
}
