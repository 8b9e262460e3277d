package com.my.qukanbing.ui.transfer;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.my.qukanbing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TransferResultActivityTest {
    @Test
    public void showsTheMoneyAndFinishCloses() {
        Activity a = Robolectric.buildActivity(TransferResultActivity.class,
                new Intent().putExtra("money", 12.5)).setup().get();
        assertEquals("12.5", ((TextView) a.findViewById(R.id.tv_bank_money)).getText().toString());
        a.findViewById(R.id.btn_finish).performClick();
        assertTrue(a.isFinishing());
    }
}
