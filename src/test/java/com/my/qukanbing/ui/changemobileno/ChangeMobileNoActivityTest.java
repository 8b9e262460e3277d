/*
 * Follows the mobile-number change from the current-number screen through the password check,
 * new-number entry and SMS code to the result. It then logs in with the new number to show the
 * change was stored. Each screen is built from the intent the previous one started, taken by next,
 * which waits for that start and asserts its class. AccountSteps registers, types, logs in and
 * waits for toasts. AccountCodes gives the SMS code sent to a number, which the second test spoils
 * on purpose.
 */
package com.my.qukanbing.ui.changemobileno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.user.AccountSteps;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountCodes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileNoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, before the first test, because both tests wait on answers to
        // requests their screens send.
        StandInServer.start();
    }

    /** Waits for the screen to start its next screen and hands back that intent. */
    private static Intent next(final Activity activity, Class<?> expected) throws InterruptedException {
        // A screen starts the next one only after its request is answered, so this polls with
        // peekNextStartedActivity, which leaves the intent in place for getNextStartedActivity to
        // take.
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A mismatch here names the screen that opened instead, which shows which step went
        // astray.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void changesNumberThroughPasswordAndSmsCode() throws Exception {
        // Each test uses its own phone numbers so accounts made by other tests can't collide with
        // these.
        AccountSteps.register("13800000051", "abc123");
        ChangeMobileNoActivity change = Robolectric.buildActivity(ChangeMobileNoActivity.class).setup().get();
        assertEquals("13800000051", text(change, R.id.tv_mobileno));
        // The screen shows the registered number, so registering also signs the account in for the
        // screens below.
        change.findViewById(R.id.btn_change_mobileno).performClick();

        SecurityVerActivity security = Robolectric.buildActivity(SecurityVerActivity.class,
                next(change, SecurityVerActivity.class)).setup().get();
        AccountSteps.type(security, R.id.et_password, "abc123");
        security.findViewById(R.id.btn_next).performClick();

        NewMobileNoActivity newNo = Robolectric.buildActivity(NewMobileNoActivity.class,
                next(security, NewMobileNoActivity.class)).setup().get();
        AccountSteps.type(newNo, R.id.et_mobileNo, "13800000052");
        newNo.findViewById(R.id.btn_next).performClick();

        SecurityVerCodeActivity code = Robolectric.buildActivity(SecurityVerCodeActivity.class,
                next(newNo, SecurityVerCodeActivity.class)).setup().get(); // sends the SMS code itself
        // Waiting for this toast ensures the code has been issued before AccountCodes is asked for
        // it.
        AccountSteps.waitForToast("获取验证码成功");
        AccountSteps.type(code, R.id.et_ver_code, AccountCodes.smsTo("13800000052"));
        code.findViewById(R.id.btn_next).performClick();

        ModifyResultActivity result = Robolectric.buildActivity(ModifyResultActivity.class,
                next(code, ModifyResultActivity.class)).setup().get();
        assertEquals("修改绑定成功", text(result, R.id.tv_result));
        assertEquals("13800000052", text(result, R.id.tv_mobileno));

        // the new number holds for the next login
        UserUtils.clearUser(RuntimeEnvironment.getApplication());
        // Clearing the stored user first forces a real login, so success shows the account now
        // answers to the new number with the old password.
        AccountSteps.login("13800000052", "abc123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesWrongSmsCode() throws Exception {
        // Opens the code screen directly with only the mobileNo extra, skipping the earlier steps
        // of the flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityVerCodeActivity.class)
                .putExtra("mobileNo", "13800000053");
        SecurityVerCodeActivity code = Robolectric.buildActivity(SecurityVerCodeActivity.class, intent).setup().get();
        AccountSteps.waitForToast("获取验证码成功");
        // Appending a digit makes the entry one character longer than the sent code, so it can
        // never match.
        AccountSteps.type(code, R.id.et_ver_code, AccountCodes.smsTo("13800000053") + "9");
        code.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
    }
}
