/*
 * Covers ModifyPasswordActivity. fill opens the screen, types the old, new and repeated passwords
 * and taps next. A successful change is proved by logging in again with the new password through
 * AccountSteps. A mismatch between the two new passwords is refused with a toast.
 */
package com.my.qukanbing.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.my.qukanbing.R;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static ModifyPasswordActivity fill(String old, String pw, String confirm) {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        AccountSteps.type(activity, R.id.et_old_password, old);
        AccountSteps.type(activity, R.id.et_new_password, pw);
        AccountSteps.type(activity, R.id.et_confirm_password, confirm);
        activity.findViewById(R.id.btn_next).performClick();
        return activity;
    }

    @Test
    public void changedPasswordHoldsForNextLogin() throws Exception {
        // Registering leaves this account stored as the logged-in user, so the change applies to
        // it.
        AccountSteps.register("13800000021", "abc123");
        ModifyPasswordActivity activity = fill("abc123", "xyz789", "xyz789");
        AccountSteps.waitForToast("密码修改成功");
        assertTrue(activity.isFinishing());

        // With the user cleared, the next login must go through the platform with the new
        // password.
        UserUtils.clearUser(RuntimeEnvironment.getApplication());
        AccountSteps.login("13800000021", "xyz789");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesUnequalNewPasswords() {
        fill("abc123", "xyz789", "xyz788");
        // The toast is read straight after the click with no wait, so the mismatch is caught when
        // the button is tapped.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }
}
