/*
 * Opens the main page's find tab by clicking its tab button and then clicks an entry that is not
 * open yet. Each test expects the coming-soon toast and counts the messages stored in one C2C
 * conversation before and after the click. Equal counts show the click sent nothing to that chat.
 */
package com.my.qukanbing.main;

import static com.my.qukanbing.ui.familyMember.FamilySteps.account;
import static com.my.qukanbing.ui.familyMember.FamilySteps.idle;
import static com.my.qukanbing.ui.familyMember.FamilySteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.my.qukanbing.MainActivity;
import com.my.qukanbing.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The find tab of the main page (account 12000000002): its life-service entry sends nothing to the chat. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static MainActivity findTab() throws Exception {
        // The page starts without extras and its find tab is opened by clicking, so the fragment
        // loads as it does for a user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_healthy).performClick();
        idle();
        return main;
    }

    private static TIMConversation chat() {
        // Always the same C2C conversation, so the two counts in a test compare the same message
        // store.
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u_example_user");
    }

    @Test
    public void lifeServiceKeepsTheUsersCardOutOfTheChat() throws Exception {
        signIn(account("12000000002", "吴一", "450102199001011223", null));
        MainActivity main = findTab();
        // The count is taken just before the click, because messages stored by earlier tests would
        // skew a fixed number.
        int before = chat().storedMessages().size();
        main.findViewById(R.id.shfw).performClick();
        idle();
        assertEquals("该功能即将开通，敬请期待", ShadowToast.getTextOfLatestToast());
        // Equal counts mean the click stored no message, not even the signed-in user's name and id
        // number.
        assertEquals(before, chat().storedMessages().size());
    }

    /** Mistake: an entry not open yet shows the code's tip and sends nothing. */
    @Test
    public void entryNotOpenYetShowsTheTip() throws Exception {
        // Nothing is signed in here, so the page runs with whatever login state it already has.
        MainActivity main = findTab();
        int before = chat().storedMessages().size();
        main.findViewById(R.id.jkzx).performClick();
        idle();
        assertEquals("该功能即将开通，敬请期待", ShadowToast.getTextOfLatestToast());
        assertTrue(chat().storedMessages().size() == before);
    }
}
