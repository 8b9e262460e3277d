/*
 * Checks that Share2Dialog's share button closes the dialog and calls the constructor's listener
 * exactly once, and that its close button only closes it.
 */
package com.my.qukanbing.view.dialog;

import android.app.Activity;
import android.view.View;

import com.my.qukanbing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class Share2DialogTest {

    @Test
    public void shareClosesThenCallsListenerAndCloseOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener count its calls.
        final int[] shared = {0};
        Share2Dialog dialog = new Share2Dialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shared[0]++;
            }
        });
        dialog.show();
        dialog.findViewById(R.id.tv_share).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, shared[0]);
        // Shown again to check that the close button leaves the count at 1.
        dialog.show();
        dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, shared[0]);
    }
}
