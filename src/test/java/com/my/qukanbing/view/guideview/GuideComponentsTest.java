/*
 * Checks the three guide overlays MyGridViewAdapter can lay over a target view. show() builds an
 * activity with a 160x80 target at left 40 and top 300, counts the decor view's children, runs the
 * chosen guide and returns the single child it added as the mask. inMask() turns window positions
 * into coordinates relative to that mask, so each hint can be placed against the target.
 * Dismissing a guide must detach the mask and store "1" under that guide's key in the guide Dao.
 */
package com.my.qukanbing.view.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.main.adapter.MyGridViewAdapter;
import com.my.qukanbing.util.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home grid's three guides: each dims the screen, places its hint beside the target and, once dismissed, is remembered. */
@RunWith(RobolectricTestRunner.class)
public class GuideComponentsTest {

    /**
     * Set by show() and read by dao(), so show() must run before any dao() lookup.
     */
    private Activity activity;
    private View target;

    private ViewGroup show(int which) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        target = new TextView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(160, 80);
        lp.leftMargin = 40;
        lp.topMargin = 300;
        content.addView(target, lp);
        activity.setContentView(content);
        // Idles the main looper so layout runs and the target has its size and position before the
        // guide measures it.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The guide must add exactly one view to the decor, and that view is taken to be the child
        // at this former count.
        int before = decor.getChildCount();
        MyGridViewAdapter adapter = new MyGridViewAdapter(activity);
        if (which == 1) {
            adapter.showGuideView(activity, target);
        } else if (which == 2) {
            adapter.showGuideView2(activity, target);
        } else {
            adapter.showGuideView3(activity, target);
        }
        // Idled again so the mask is laid out before its children are measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, decor.getChildCount());
        return (ViewGroup) decor.getChildAt(before);
    }

    private Rect inMask(View v, View mask) {
        int[] a = new int[2];
        int[] m = new int[2];
        v.getLocationInWindow(a);
        mask.getLocationInWindow(m);
        // Subtracts the mask's window position from the view's. A view at window (40, 380) over a
        // mask at (0, 80) gives a rectangle starting at (40, 300); its size comes from the view
        // itself.
        return new Rect(a[0] - m[0], a[1] - m[1], a[0] - m[0] + v.getWidth(), a[1] - m[1] + v.getHeight());
    }

    private String dao(String key) {
        return Dao.getInstance(Dao.guideKey).getData(activity, key);
    }

    @Test
    public void jiaofeiHintBelowTargetUntilIKnow() {
        ViewGroup mask = show(1);
        View hint = mask.getChildAt(0);
        assertTrue(((TextView) ((ViewGroup) hint).getChildAt(0)).getText().toString().startsWith("缴费功能在这里"));
        Rect t = inMask(target, mask);
        float density = activity.getResources().getDisplayMetrics().density;
        // The hint's top is the target's bottom plus 30 dp, converted with the display density and
        // truncated to int; at density 1.0, a target ending at 380 in mask coordinates puts the
        // hint at 410.
        assertEquals(t.bottom + (int) (30 * density), inMask(hint, mask).top);

        hint.findViewById(R.id.iknow).performClick();
        // A detached mask has no parent.
        assertSame(null, mask.getParent());
        assertEquals("1", dao("jiaofei"));
    }

    @Test
    public void renzhengAndAuthHintsAboveTargetDismissOnTap() {
        ViewGroup mask = show(2);
        View hint = mask.getChildAt(0);
        // For the other two guides the hint sits wholly above the target and spans the full width
        // of the mask.
        assertTrue(inMask(hint, mask).bottom <= inMask(target, mask).top);
        assertEquals(mask.getWidth(), hint.getWidth());
        // Here a tap on the hint itself dismisses the guide; there is no separate button.
        hint.performClick();
        assertSame(null, mask.getParent());
        assertEquals("1", dao("shebaowangluorenzheng"));

        // show() builds a fresh activity and target, so the third guide is tested in a new window.
        mask = show(3);
        hint = mask.getChildAt(0);
        assertTrue(inMask(hint, mask).bottom <= inMask(target, mask).top);
        assertEquals(mask.getWidth(), hint.getWidth());
        hint.performClick();
        assertSame(null, mask.getParent());
        assertEquals("1", dao("auth"));
    }
}
