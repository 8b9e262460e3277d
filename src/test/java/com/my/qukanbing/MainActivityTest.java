package com.my.qukanbing;

import static com.my.qukanbing.ui.user.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.user.AccountSteps;
import com.my.qukanbing.util.EaseNotifier;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main page's own requests: the update prompt (Version), the city check (GetCity), the unpaid bills (getBills) and new chat messages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once for the class, before any main page sends its requests.
        StandInServer.start();
    }

    static MainActivity startMain() {
        // setup runs the page through create, start and resume, which is where it sends its
        // start-up requests.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The shown dialog holding a text view with this text, or null. */
    static Dialog dialogWith(String text) {
        // Only dialogs still showing count, so an earlier dialog that has been dismissed does not
        // match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && holds(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }

    static boolean holds(View v, String text) {
        // The match is on the whole text, so a longer text that merely contains it does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void waitDialog(final String text) throws InterruptedException {
        waitFor(new AccountSteps.Check() {
            public boolean done() {
                // The condition is checked again on each poll until a showing dialog holds the
                // text.
                return dialogWith(text) != null;
            }
        });
    }

    @Test
    public void newerVersionBringsTheUpdatePromptAndAForeignPackageIsRefused() throws Exception {
        startMain();
        // The stand-in holds 1.1; the app is 1.0.
        waitDialog("发现新版本");
        // The dialog is looked up again because waitDialog only waits and returns nothing.
        Dialog prompt = dialogWith("发现新版本");
        assertNotNull(prompt.findViewById(R.id.dialog_util_msg));
        assertEquals("1. 新增消息提醒设置\n2. 修复已知问题",
                ((TextView) prompt.findViewById(R.id.dialog_util_msg)).getText().toString());
        prompt.findViewById(R.id.dialog_util_ok).performClick();
        // The downloaded file is not a package signed like the app, so it is refused.
        waitDialog("客户端更新错误");
    }

    @Test
    public void unpaidBillsOfALoggedInUserArePrompted() throws Exception {
        // Registering first leaves a logged-in user, so the page asks for that user's bills as it
        // starts.
        AccountSteps.register("13924000002", "main1234");
        User user = UserUtils.getUser(RuntimeEnvironment.getApplication());
        MainActivity main = startMain();
        waitDialog("您有2个待支付账单？");
        Dialog hello = dialogWith("您有2个待支付账单？");
        // holdsButton returns the matching view itself, so the click lands on the button that
        // shows the text.
        holdsButton(hello.getWindow().getDecorView(), "立即支付").performClick();
        Intent last = shadowOf(main).getNextStartedActivity();
        assertEquals(WebTbsActivity.class.getName(), last.getComponent().getClassName());
        // The bill page URL must end with this user's id, so the id is read from the user saved at
        // registration.
        assertTrue(last.getStringExtra("url").endsWith("&userId=" + user.getUser().getUserId()));
        assertTrue(!hello.isShowing());
    }

    /**
     * Same search as holds, but it returns the first matching view in depth-first order, or null
     * when no view matches.
     */
    static View holdsButton(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = holdsButton(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCityNotReleasedIsRefused() throws Exception {
        City city = UserUtils.getCity(RuntimeEnvironment.getApplication());
        city.setCityId("459999");
        UserUtils.saveCity(RuntimeEnvironment.getApplication(), city);
        startMain();
        AccountSteps.waitForToast("该城市暂未开通，敬请期待！");
    }

    @Test
    public void aMainPageRecreatedWithSavedStateStillShowsItsTabs() throws Exception {
        // recreate destroys the page and builds it again from its saved state, as a configuration
        // change would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertNotNull(main.findViewById(R.id.btn_godoctor));
        // The doctors' and the insurance tab's fragments, not restored copies beside them.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void aNewChatMessageRaisesTheUnreadCount() throws Exception {
        startMain();
        long before = 0;
        // Unread counts are summed over all conversations first, because messages left by other
        // tests raise the starting total.
        for (TIMConversation c : TIMManagerExt.getInstance().getConversationList()) {
            before += new TIMConversationExt(c).getUnreadMessageNum();
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        receive("doc_13924000003");
        Notification n = shadowOf(nm).getNotification(EaseNotifier.NOTIFY_ID);
        // The notification's number is the unread total over all conversations, so one more
        // message shows before plus one.
        assertEquals(before + 1, n.number);
        assertEquals("您有" + (before + 1) + "条未读消息", shadowOf(n).getContentText().toString());
        // A message from the system account (t_admin) is not announced.
        receive("t_admin");
        // The number stays at before plus one, so the t_admin message neither added to the count
        // nor replaced the notification.
        assertEquals(before + 1, shadowOf(nm).getNotification(EaseNotifier.NOTIFY_ID).number);
    }

    static void receive(String sender) {
        // Builds one text message from the given sender and hands it to the manager as an incoming
        // message.
        TIMMessage msg = new TIMMessage();
        msg.setSender(sender);
        TIMTextElem text = new TIMTextElem();
        text.setText("您好");
        msg.addElement(text);
        TIMManager.getInstance().receive(msg);
    }
}
