/*
 * Exercises FeedbackActivity's form against the StandInServer. The first test adds a picture
 * through the picker, types the content and contact, submits, and then checks what the server
 * received through FeedbackCodes.lastFeedback. The picker is built as a real Robolectric activity
 * from the requested intent, and its result intent is fed back, so the grid goes through the real
 * result path. The second test submits with no text and expects only the refusal toast.
 */
package com.my.qukanbing.ui.set;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.my.qukanbing.R;
import com.my.qukanbing.ui.user.AccountSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackCodes;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with its text and a picked picture goes to the platform; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void sendsTextAndPicture() throws Exception {
        // Storage permission is granted before the activity starts, so opening the picker is not
        // held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // With no picture chosen, the grid holds only the add cell, so the count starts at 1.
        assertEquals(1, grid.getAdapter().getItemCount());

        // the "add" cell opens the picker; its picture comes back to the grid
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, asked.intent).setup().get();
        // Hands the picker's result back to FeedbackActivity as an activity result, which adds one
        // picture cell and raises the count from 1 to 2.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(2, grid.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.et_content)).setText("挂号页面希望能显示医生照片");
        // The counter shows how many characters remain. The 13-character text leaves 87, so the
        // limit is 100.
        assertEquals("还可输入87字", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_contact)).setText("13000000011");
        activity.findViewById(R.id.btn_commit).performClick();
        // Submission completes asynchronously, and the activity finishing is the sign that it is
        // done.
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackResultActivity.class.getName(), next.getComponent().getClassName());
        // Reads the request as the server stored it. A pictureSize above 0 shows that the picked
        // picture was sent along with the text.
        JsonObject sent = FeedbackCodes.lastFeedback("");
        assertEquals("挂号页面希望能显示医生照片", sent.get("feedbackContent").getAsString());
        assertEquals("13000000011", sent.get("contactWay").getAsString());
        assertTrue(sent.get("pictureSize").getAsInt() > 0);
    }

    @Test
    public void refusesEmptyText() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // No text has been typed, so the click must stop at the empty-content check with a toast.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("内容不能为空哦!", ShadowToast.getTextOfLatestToast());
    }
}
