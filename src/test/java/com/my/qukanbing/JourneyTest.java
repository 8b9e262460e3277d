package com.my.qukanbing;

import static com.my.qukanbing.ui.user.AccountSteps.type;
import static com.my.qukanbing.ui.user.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.my.qukanbing.ui.godoctor.SearchActivity;
import com.my.qukanbing.ui.set.FeedbackActivity;
import com.my.qukanbing.ui.set.SetUpActivity;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.ui.user.AccountSteps;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.ui.user.RegisterActivity;
import com.my.qukanbing.ui.user.UserActivity;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** From the started program a logged-out user registers, logs in and reaches a screen of each part of the app through the app's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    private static final String PHONE = "13924000005";
    private static final String PASSWORD = "jour1234";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Clicks the view on the screen and starts the screen it opens, which must be of the expected class. */
    static <T extends Activity> T open(Activity on, int viewId, Class<T> expected) {
        // The click only posts work. Idling runs it, so the start intent exists before follow
        // reads it.
        on.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        T screen = StartTest.follow(on, expected);
        System.out.println("journey: reached " + expected.getSimpleName());
        return screen;
    }

    @Test
    public void aNewUserRegistersLogsInAndReachesEachPart() throws Exception {
        // With firstEntry already set, the launch skips the guide and goes straight to
        // MainActivity.
        Dao.getInstance("showGuidance").save(RuntimeEnvironment.getApplication(), "firstEntry", "1");
        final MainActivity main = StartTest.follow(StartTest.launch(), MainActivity.class);
        // The journey must begin logged out, or the Mine tab would not offer to log in.
        assertTrue(!UserUtils.isLogined(main));

        // Mine tab: the logged-out user goes to log in, and from there registers.
        main.findViewById(R.id.btn_mine).performClick();
        // Idle so the Mine tab's fragment is shown before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity login = open(main, R.id.tologinreg, LoginActivity.class);
        final RegisterActivity register = open(login, R.id.register, RegisterActivity.class);
        AccountSteps.smsCode(register, PHONE);
        type(register, R.id.paw, PASSWORD);
        // The box is ticked before pressing next.
        register.findViewById(R.id.checkbox).performClick();
        register.findViewById(R.id.btn_next).performClick();
        // Registration answers from the server later. The screen finishing marks it as done.
        waitFor(new AccountSteps.Check() {
            public boolean done() {
                return register.isFinishing();
            }
        });
        // The login screen stays under the register screen, so the same instance takes the
        // credentials.
        type(login, R.id.userName, PHONE);
        type(login, R.id.paw, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // A final copy so that the anonymous Check can read it.
        final LoginActivity loggingIn = login;
        waitFor(new AccountSteps.Check() {
            public boolean done() {
                return loggingIn.isFinishing();
            }
        });
        // Confirms the stored user is the one just registered, not one left by another test.
        assertEquals(PHONE, UserUtils.getUser(main).getUser().getMobileNo());

        // The main page heard of the login: its tip asks to complete the identity.
        waitFor(new AccountSteps.Check() {
            // The tip changes only after the main page is told of the login, so it is polled
            // rather than read at once.
            public boolean done() {
                return "立即完善".equals(((TextView) main.findViewById(R.id.tv_details)).getText().toString());
            }
        });
        // Every screen is opened from main, so one failing start does not hide the others.
        open(main, R.id.tv_details, UserActivity.class);
        // Mine tab: settings, the social-security card, feedback.
        open(main, R.id.myset, SetUpActivity.class);
        open(main, R.id.mysi, SheBaoKaActivity.class);
        open(main, R.id.myfeedback, FeedbackActivity.class);
        // Doctor tab: the search of seeing a doctor.
        main.findViewById(R.id.btn_godoctor).performClick();
        // Idle so the doctor tab's fragment is attached before sousuo is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        open(main, R.id.sousuo, SearchActivity.class);
    }
}
