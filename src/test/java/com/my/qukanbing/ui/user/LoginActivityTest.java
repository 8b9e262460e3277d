/*
 * Covers LoginActivity using accounts registered through the app's own screens via AccountSteps. A
 * good login stores the user with a hashed password and logs the chat in. A wrong password leaves
 * the app logged out. The dropdown of used phone numbers deletes only the tapped entry.
 */
package com.my.qukanbing.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.UserUtils;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void logsInStoresUserAndLogsIntoChat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountSteps.register("13800000011", "abc123");
        // Registration leaves the new user stored, so its userId is read here before the second
        // registration replaces it.
        String userId = UserUtils.getUser(app).getUser().getUserId();
        AccountSteps.register("13800000012", "abc123"); // the chat is now logged in as another user
        // Clearing the stored user makes the login start from a logged-out app.
        UserUtils.clearUser(app);

        LoginActivity login = AccountSteps.login("13800000011", "abc123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        User.LoginUser stored = UserUtils.getUser(app).getUser();
        assertEquals(userId, stored.getUserId());
        // The stored password is the lowercase MD5 of the typed one, not the plain text.
        assertEquals(ComUtil.getMD5Str("abc123").toLowerCase(), stored.getPassword());
        // The chat login follows the account: the user id with a u_ prefix and a non-empty
        // signature.
        assertEquals("u_" + userId, TIMManager.getInstance().getLoginUser());
        assertFalse(TIMManager.getInstance().getLoginSig().isEmpty());
    }

    @Test
    public void refusesWrongPassword() throws Exception {
        AccountSteps.register("13800000013", "abc123");
        UserUtils.clearUser(RuntimeEnvironment.getApplication());
        LoginActivity login = AccountSteps.login("13800000013", "abc999");
        // The platform's error text with its code, 2006, is what the toast shows.
        assertEquals("密码错误(2006)", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isLogined(login));
    }

    @Test
    public void deletingAFilteredAccountKeepsTheOthers() {
        Context app = RuntimeEnvironment.getApplication();
        // The used store holds earlier phone numbers as one comma-separated string.
        Dao.getInstance("used").save(app, "used", "13800000001,13900000002,13800000003");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText("139");
        ListView drop = (ListView) login.findViewById(R.id.drop_ls);
        drop.getAdapter().getView(0, null, drop).findViewById(R.id.iv_used_delete).performClick();
        login.onBackPressed();
        // Only the filtered number is gone, and the other two keep their order.
        assertEquals("13800000001,13800000003", Dao.getInstance("used").getData(app, "used"));
    }
}
