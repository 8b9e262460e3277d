package com.my.qukanbing.loginauth;

import static com.my.qukanbing.ui.familyMember.FamilySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.my.qukanbing.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Sign-in for another app: started as the other app starts it (appId, scope, state). */
@RunWith(RobolectricTestRunner.class)
public class RequestAuthActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static RequestAuthActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestAuthActivity.class)
                .putExtra("appId", "0001").putExtra("scope", "userinfo").putExtra("state", "s9");
        // setup creates and resumes the screen, which is when it picks a panel from the login
        // state.
        return Robolectric.buildActivity(RequestAuthActivity.class, intent).setup().get();
    }

    @Test
    public void loggedOutUserLogsInAndTheCodeIsHandedBack() throws Exception {
        // FamilySteps.qianJiu prepares the state this test needs before the screen starts.
        qianJiu();
        final RequestAuthActivity screen = start();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlogin).getVisibility());
        ((EditText) screen.findViewById(R.id.et_login_account)).setText("1290000");
        ((EditText) screen.findViewById(R.id.et_login_pwd)).setText(PASSWORD);
        screen.findViewById(R.id.btn_login_and_auth).performClick();
        // A seven-digit number is refused on the screen with a toast, before any request is sent.
        assertEquals("请填写有效的11位手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_login_account)).setText("13929000001");
        screen.findViewById(R.id.btn_login_and_auth).performClick();
        // Login and authorisation go to the server, so the test waits until the screen finishes.
        waitFinished(screen);
        assertEquals(1000, shadowOf(screen).getResultCode());
        // The handed-back code must be 32 lowercase hex characters.
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("code").matches("[0-9a-f]{32}"));
    }

    @Test
    public void loggedOutNotVerifiedUserLogsInAndTheRequestGoesOnToItsPanel() throws Exception {
        // The three nulls leave the account without the details this test treats as unverified.
        account("13929000032", null, null, null);
        RequestAuthActivity screen = start();
        ((EditText) screen.findViewById(R.id.et_login_account)).setText("13929000032");
        ((EditText) screen.findViewById(R.id.et_login_pwd)).setText(PASSWORD);
        screen.findViewById(R.id.btn_login_and_auth).performClick();
        // Instead of returning a result, the screen starts itself again with the same three
        // extras.
        Intent panel = next(screen);
        assertEquals(RequestAuthActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals("0001", panel.getStringExtra("appId"));
        assertEquals("userinfo", panel.getStringExtra("scope"));
        assertEquals("s9", panel.getStringExtra("state"));
        // FLAG_ACTIVITY_FORWARD_RESULT passes the new screen's result to whoever started this one,
        // so the calling app still gets its answer.
        assertTrue((panel.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notVerifiedUserSeesItsPanelAndCancels() throws Exception {
        // Signing in before start makes the screen open in the logged-in state.
        signIn(account("12900000031", null, null, null));
        RequestAuthActivity screen = start();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unrealname).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.normal).getVisibility());
        screen.findViewById(R.id.tv_right).performClick();
        // The right-hand button cancels, and the screen sets result code 1001.
        assertEquals(1001, shadowOf(screen).getResultCode());
    }
}
