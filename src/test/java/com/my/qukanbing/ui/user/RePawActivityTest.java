/*
 * Covers RePawActivity, which resets a password with an SMS code. A registered, logged-out account
 * gets a code through AccountSteps.smsCode, sets a new password and then logs in with it. The
 * second test walks the screen's input checks in order, reading each from the latest toast
 * straight after the action.
 */
package com.my.qukanbing.ui.user;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RePawActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void newPasswordFromSmsCodeLogsIn() throws Exception {
        AccountSteps.register("13800000041", "abc123");
        // The user is logged out first, as for a forgotten password.
        UserUtils.clearUser(RuntimeEnvironment.getApplication());
        RePawActivity activity = Robolectric.buildActivity(RePawActivity.class).setup().get();
        AccountSteps.smsCode(activity, "13800000041");
        AccountSteps.type(activity, R.id.paw, "newpw456");
        activity.findViewById(R.id.btn_next).performClick();
        AccountSteps.waitForToast("修改密码成功");
        assertTrue(activity.isFinishing());

        AccountSteps.login("13800000041", "newpw456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesBadPhoneCodeAndPassword() {
        RePawActivity activity = Robolectric.buildActivity(RePawActivity.class).setup().get();
        // With no phone typed, asking for a code is refused.
        activity.findViewById(R.id.btn_gain).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // Next is refused while the code field is empty, and then while it holds 1234, since no
        // code was sent.
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.ver_code)).setText("1234");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

        // changePasswordRequest is called directly with a code to reach the password checks past
        // the code check: empty first, then 5 characters, one under the 6 to 20 range.
        activity.changePasswordRequest("1234");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        EditText paw = (EditText) activity.findViewById(R.id.paw);
        paw.setText("12345");
        activity.changePasswordRequest("1234");
        assertEquals("密码长度应为6~20个字符", ShadowToast.getTextOfLatestToast());

        // The eye button switches the field to show the password as plain text.
        activity.findViewById(R.id.iv_see).performClick();
        assertTrue(paw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }
}
