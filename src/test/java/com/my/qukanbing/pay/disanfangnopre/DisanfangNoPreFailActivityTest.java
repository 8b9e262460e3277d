/*
 * Checks that DisanfangNoPreFailActivity shows the reason, the total and a back label built from
 * appName. Its back button must send message 8080 to the handler held by DSFUtil, store "支付失败"
 * (payment failed) as resultMsg and finish.
 */
package com.my.qukanbing.pay.disanfangnopre;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.pay.disanfang.DSFUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisanfangNoPreFailActivityTest {
    @Test
    public void showsTheFailureAndBackReportsItToTheCaller() {
        // A one-slot array lets the anonymous handler record msg.what where the test can read it.
        final int[] what = {0};
        DSFUtil.instance = null;
        DSFUtil.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        });
        Activity a = Robolectric.buildActivity(DisanfangNoPreFailActivity.class, new Intent()
                .putExtra("reason", "余额不足").putExtra("appName", "健康").putExtra("totalMoney", 10.0))
                .setup().get();
        assertEquals("余额不足", ((TextView) a.findViewById(R.id.fail_result)).getText().toString());
        assertEquals("￥10.0", ((TextView) a.findViewById(R.id.payAllMoney)).getText().toString());
        assertEquals("返回健康", ((TextView) a.findViewById(R.id.back)).getText().toString());
        a.findViewById(R.id.btn_back).performClick();
        // The message is posted to the main looper, so it reaches the handler only when the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8080, what[0]);
        assertEquals("支付失败", DSFUtil.getInstance().getIntent().getStringExtra("resultMsg"));
        assertTrue(a.isFinishing());
    }
}
