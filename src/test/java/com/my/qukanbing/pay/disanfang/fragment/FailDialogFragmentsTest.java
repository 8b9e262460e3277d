/*
 * Shows each cashier failure dialog fragment on a bare FragmentActivity and checks that its title
 * is "收银台" (cashier). It also checks that clicking each listed button reaches a listener set
 * through the fragment's setListener, in click order. The host is kept in a field so the back-key
 * test can check that the key closes it.
 */
package com.my.qukanbing.pay.disanfang.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FailDialogFragmentsTest {
    private Activity host;

    /** Shows the dialog with a recording listener, clicks the given views in turn; the listener must get each. */
    private void click(DialogFragment df, Integer... ids) throws Exception {
        final List<Integer> got = new ArrayList<Integer>();
        // setListener is looked up by reflection because each fragment class declares it and
        // DialogFragment does not. A class without it throws NoSuchMethodException.
        df.getClass().getMethod("setListener", View.OnClickListener.class).invoke(df, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                got.add(v.getId());
            }
        });
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        df.show(host.getFragmentManager(), "f");
        // show() only queues a transaction; running it now makes getView() non-null for the
        // lookups below.
        host.getFragmentManager().executePendingTransactions();
        assertEquals("收银台", ((TextView) df.getView().findViewById(R.id.titletext)).getText().toString());
        for (int id : ids) {
            df.getView().findViewById(id).performClick();
        }
        // Arrays.asList(ids) keeps the click order, so a listener fired twice, skipped or out of
        // order fails the check.
        assertEquals(Arrays.asList(ids), got);
    }

    @Test
    public void everyButtonReachesTheListener() throws Exception {
        click(new Fail1DialogFragment(), R.id.btn_back, R.id.button_back);
        click(new Fail2DialogFragment(), R.id.btn_back, R.id.button_back);
        click(new Fail3DialogFragment(), R.id.btn_back, R.id.relogin, R.id.self_pay);
        click(new Fail4DialogFragment(), R.id.btn_back, R.id.back, R.id.selfpay);
        click(new Fail5DialogFragment(), R.id.btn_back, R.id.back, R.id.self_pay);
        click(new Fail7DialogFragment(), R.id.relogin, R.id.back);
    }

    @Test
    public void backKeyClosesTheHost() throws Exception {
        DialogFragment df = new Fail1DialogFragment();
        // With no ids, the call only shows the dialog and sets host.
        click(df);
        df.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }
}
