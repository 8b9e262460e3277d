/*
 * Covers registration through RegisterActivity and the UserInfoActivity that follows it. A
 * registration ends with RESULT_OK and the new phone stored as the user. Giving a name and ID
 * number then opens ConfirmSuccActivity and marks the user quasi real-named. A wrong SMS code
 * leaves the app logged out.
 */
package com.my.qukanbing.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.my.qukanbing.R;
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
public class RegisterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void registersWithSmsCodeThenUserInfoThenSuccessScreen() throws Exception {
        RegisterActivity register = AccountSteps.register("13800000001", "abc123");
        // AccountSteps.register already waited for the screen to finish, so its result code is
        // final.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("13800000001", UserUtils.getUser(RuntimeEnvironment.getApplication()).getUser().getMobileNo());

        // the new user then gives name and ID card number, and the success screen follows
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        AccountSteps.type(info, R.id.et_name, "张三");
        AccountSteps.type(info, R.id.et_cardId, "450102198801011235");
        info.findViewById(R.id.btn_next).performClick();
        // Polls until UserInfoActivity has started the next screen.
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                return shadowOf(info).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(ConfirmSuccActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserUtils.isQuasiRealname(info));
        // Built from the started intent, so it gets the extras UserInfoActivity sent.
        ConfirmSuccActivity success = Robolectric.buildActivity(ConfirmSuccActivity.class, next).setup().get();
        assertEquals("用户认证", ((TextView) success.findViewById(R.id.titletext)).getText().toString());
        // btn_latter closes the success screen.
        success.findViewById(R.id.btn_latter).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void refusesWrongSmsCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AccountSteps.smsCode(register, "13800000002");
        // smsCode typed the right code; appending 9 makes it wrong while a real code still stands
        // for this number.
        AccountSteps.type(register, R.id.ver_code, AccountCodes.smsTo("13800000002") + "9");
        AccountSteps.type(register, R.id.paw, "abc123");
        register.findViewById(R.id.checkbox).performClick();
        register.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // The refused registration must not store the account as logged in.
        assertFalse(UserUtils.isLogined(register));
    }
}
