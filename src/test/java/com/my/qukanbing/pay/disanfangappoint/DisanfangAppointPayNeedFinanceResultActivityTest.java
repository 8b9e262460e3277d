/*
 * Checks that DisanfangAppointPayNeedFinanceResultActivity shows the paid sum and a back label
 * built from appName. It also checks that the back button records result code 1 on DSFAppointUtil
 * and finishes.
 */
package com.my.qukanbing.pay.disanfangappoint;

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
public class DisanfangAppointPayNeedFinanceResultActivityTest {
    @Test
    public void showsThePaymentAndBackReportsSuccess() {
        // Clears the shared singleton so getInstance() builds a fresh one, and the result code
        // read later comes only from this screen.
        DSFAppointUtil.instance = null;
        Activity a = Robolectric.buildActivity(DisanfangAppointPayNeedFinanceResultActivity.class,
                new Intent().putExtra("payMoney", 15.0).putExtra("appName", "健康")).setup().get();
        assertEquals("￥15.0", ((TextView) a.findViewById(R.id.tv_payMoney)).getText().toString());
        assertEquals("返回健康", ((TextView) a.findViewById(R.id.button_back)).getText().toString());
        a.findViewById(R.id.button_back).performClick();
        assertEquals(1, DSFAppointUtil.getInstance().getResultCode());
        assertTrue(a.isFinishing());
    }
}
