/*
 * Tests the pay-password gate in ShoufukuanActivity. typePassword opens the keyboard popup and
 * presses one digit key six times. The code panel then appears only for a user whose pay password
 * was set beforehand. Sign-in and waiting come from VisitSteps, and the pay password is set up by
 * ChufangPayActivityTest.
 */
package com.my.qukanbing.ui.shoufukuan;

import static com.my.qukanbing.ui.godoctor.VisitSteps.signIn;
import static com.my.qukanbing.ui.godoctor.VisitSteps.waitFor;
import static com.my.qukanbing.ui.godoctor.VisitSteps.waitForToast;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.godoctor.ChufangPayActivityTest;
import com.my.qukanbing.ui.godoctor.VisitSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The receive/pay code screen: the code shows once the pay password typed on the keyboard is verified. */
@RunWith(RobolectricTestRunner.class)
public class ShoufukuanActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static ShoufukuanActivity typePassword(String digitKey) {
        ShoufukuanActivity activity = Robolectric.buildActivity(ShoufukuanActivity.class).setup().get();
        activity.findViewById(R.id.btn_open).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The key's view id is looked up by resource name at run time, so any key name such as
        // pwd_key1 can be passed.
        int key = RuntimeEnvironment.getApplication().getResources().getIdentifier(digitKey, "id", RuntimeEnvironment.getApplication().getPackageName());
        // Six presses fill the password, and no confirm is clicked afterwards: the tests wait for
        // the result right after typing.
        for (int i = 0; i < 6; i++) {
            pop.getContentView().findViewById(key).performClick();
        }
        return activity;
    }

    @Test
    public void codeShownAfterPayPassword() throws Exception {
        // The pay password must exist for vc-031 before signing in and typing, otherwise the
        // refusal path below would be taken.
        ChufangPayActivityTest.signInWithPayPassword("vc-031");
        signIn("vc-031");
        final View code = typePassword("pwd_key1").findViewById(R.id.ll_shoufukuan);
        waitFor(new VisitSteps.Check() {
            public boolean done() {
                return code.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void refusedWithoutPayPassword() throws Exception {
        signIn("vc-032");
        typePassword("pwd_key1");
        // vc-032 never had a pay password set, so the server's refusal, code 4004, surfaces as
        // this toast.
        waitForToast("尚未设置支付密码(4004)");
    }
}
