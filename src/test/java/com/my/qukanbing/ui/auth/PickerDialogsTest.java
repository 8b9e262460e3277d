/*
 * Checks the pickers of AuthMemberAddActivity one at a time. open shows a picker by tapping its
 * row and finds it by fragment tag; list builds the ListView's child rows so their tick icons can
 * be read; tap chooses a row and asserts the picker has gone. The first test sends choices back to
 * the form and reopens a picker to see the tick move. The second closes a picker with its back
 * button and expects the form to still ask for an insurance type.
 */
package com.my.qukanbing.ui.auth;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The insured / insurance-type / relation pickers of AuthMemberAddActivity hand the tapped row back and tick the current value. */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    private static DialogFragment open(AuthMemberAddActivity add, int row, String tag) {
        add.findViewById(row).performClick();
        // The click queues the fragment transaction; idling the main looper commits it so
        // findFragmentByTag can find the picker.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) add.getFragmentManager().findFragmentByTag(tag);
    }

    private static ListView list(DialogFragment picker) {
        ListView lv = (ListView) picker.getView().findViewById(R.id.lv_select);
        // A ListView has no child views until laid out, and populateItems builds them so
        // getChildAt can return rows.
        shadowOf(lv).populateItems();
        return lv;
    }

    private static void tap(DialogFragment picker, int item) {
        list(picker).performItemClick(null, item, item);
        // Advances the clock 300 ms so any delayed work after the tap, such as the dismissal, has
        // run before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertFalse(picker.isAdded());
    }

    private static String text(AuthMemberAddActivity add, int id) {
        return ((TextView) add.findViewById(id)).getText().toString();
    }

    @Test
    public void choicesComeBackToTheForm() {
        AuthMemberAddActivity add = Robolectric.buildActivity(AuthMemberAddActivity.class).setup().get();
        DialogFragment canbao = open(add, R.id.rl_ifcanbao, "CanbaoDialogFragment");
        // the current value "是" is ticked
        assertEquals(View.VISIBLE, list(canbao).getChildAt(0).findViewById(R.id.iv_mate).getVisibility());
        // Choosing row 1 also makes ll_no_canbao visible, so part of the form's layout follows
        // this picker's value.
        tap(canbao, 1);
        assertEquals("否", text(add, R.id.tv_ifcanbao));
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_no_canbao).getVisibility());

        tap(open(add, R.id.rl_xianzhong, "XianZhongDialogFragment"), 3);
        assertEquals("新农合", text(add, R.id.tv_xianzhong));
        tap(open(add, R.id.rl_relation, "RelationDialogFragment"), 5);
        assertEquals("配偶父亲", text(add, R.id.tv_relation));
        // After row 5 was chosen, reopening the picker must tick row 5 and hide the tick on row 0
        // as INVISIBLE, not GONE.
        DialogFragment relation = open(add, R.id.rl_relation, "RelationDialogFragment");
        assertEquals(View.VISIBLE, list(relation).getChildAt(5).findViewById(R.id.iv_mate).getVisibility());
        assertEquals(View.INVISIBLE, list(relation).getChildAt(0).findViewById(R.id.iv_mate).getVisibility());
    }

    @Test
    public void backFromPickerLeavesNothingChosen() {
        AuthMemberAddActivity add = Robolectric.buildActivity(AuthMemberAddActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.et_username)).setText("周奶奶");
        DialogFragment xianzhong = open(add, R.id.rl_xianzhong, "XianZhongDialogFragment");
        xianzhong.getView().findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(xianzhong.isAdded());
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择险种", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the form open.
        assertTrue(!add.isFinishing());
    }
}
