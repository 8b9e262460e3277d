/*
 * Tests SetUpActivity against the StandInServer: the receive-message switch, the statement page,
 * logout, the version check with its package download, and a switch refused for an unknown
 * session. Users come from AccountSteps.register, or from posting sendSmsCode and RegisterUser
 * directly and saving the reply through UserUtils. Replies arrive off the main thread, so each
 * wait alternates idling the main looper with short sleeps, for up to 200 rounds, until the
 * expected state shows.
 */
package com.my.qukanbing.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.user.AccountSteps;
import com.my.qukanbing.util.UserUtils;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

/** Settings: the message switch (UpdReceiveFlag), the statement page, logout, the version check and the update download. */
@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Wraps content in the platform envelope, a head carrying the action code, and posts it as the
     * form field "content", then parses the reply into a JsonObject. content is spliced in raw, so
     * callers must pass valid JSON.
     */
    private static JsonObject post(String code, String content) throws Exception {
        String body = "{\"head\":{\"code\":\"" + code + "\"},\"content\":" + content + "}";
        Request request = new Request.Builder().url("http://127.0.0.1:7003/platform/action")
                .post(new FormBody.Builder().add("content", body).build()).build();
        return new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), JsonObject.class);
    }

    /** Registers the phone on the stand-in and stores the user as the app does after signing in. */
    private static Application signUp(String phone) throws Exception {
        // sendSmsCode is posted before RegisterUser, and its reply is not read.
        post("sendSmsCode", "{\"phone\":\"" + phone + "\",\"funCode\":\"02\"}");
        JsonObject reply = post("RegisterUser", "{\"mobileNo\":\"" + phone + "\",\"password\":\"set123456\"}");
        Application app = RuntimeEnvironment.getApplication();
        // The reply's "response" object is deserialized straight into User and saved, so the
        // activity sees a signed-in user without the login screens.
        UserUtils.saveUser(app, new Gson().fromJson(reply.get("response"), User.class));
        return app;
    }

    private static void idle() throws Exception {
        // Runs the main-thread work already posted, then sleeps 25 ms so background threads can
        // post more. One call is one polling round.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    @Test
    public void switchesMessagesOffShowsStatementAndLogsOut() throws Exception {
        AccountSteps.register("13300000001", "set123456");
        Application app = RuntimeEnvironment.getApplication();
        // register must leave the TIMManager logged in, so that logout can be shown to clear it
        // below.
        assertFalse(TIMManager.getInstance().getLoginUser().isEmpty());
        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // The account is shown masked, keeping the first three and last four digits: 13300000001
        // becomes 133 **** 0001.
        assertEquals("133 **** 0001", ((TextView) setup.findViewById(R.id.tv_account)).getText().toString());
        CheckBox receive = (CheckBox) setup.findViewById(R.id.cb_receive_msg);
        assertTrue(receive.isChecked());

        receive.performClick();
        // Up to 200 rounds of about 25 ms each, roughly 5 seconds, for the saved flag to become
        // "2" once the switch has been turned off.
        for (int i = 0; i < 200 && !"2".equals(UserUtils.getUserReceiveFlag(app)); i++) {
            idle();
        }
        assertEquals("2", UserUtils.getUserReceiveFlag(app));

        setup.findViewById(R.id.tv_statement).performClick();
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so any extras SetUpActivity put on it reach
        // StatementActivity.
        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class, next).setup().get();
        assertEquals("免责声明", ((TextView) statement.findViewById(R.id.titletext)).getText().toString());

        // Logout is checked right after the click with no waiting: the saved user, the IM login
        // and the screen are all cleared synchronously.
        setup.findViewById(R.id.btn_logout).performClick();
        assertFalse(UserUtils.isLogined(app));
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void findsNewVersionAndDownloadsIt() throws Exception {
        signUp("13300000002");
        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        setup.findViewById(R.id.tv_check_update).performClick();
        // The wait continues until the latest dialog exists and has the OK button, so an earlier
        // dialog without that button does not end it.
        for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_ok) == null); i++) {
            idle();
        }
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_msg);
        assertTrue(msg.getText().toString().startsWith("1. 新增消息提醒设置"));

        // Confirming starts the download, and the activity finishing is the signal the loop waits
        // for.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_ok).performClick();
        for (int i = 0; i < 200 && !setup.isFinishing(); i++) {
            idle();
        }
        Intent install = shadowOf(setup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent's data is a file path. The file must carry the version in its name
        // and hold exactly the content the server returned.
        File apk = new File(install.getData().getPath());
        assertEquals("qukanbing-1.1.apk", apk.getName());
        assertEquals("qukanbing android package, version 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void platformRefusesSwitchForUnknownSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A user saved by hand with an openid the server does not recognize, so the switch request
        // is refused as an expired login.
        User user = new User();
        user.getUser().setUserId("set-999");
        user.getUser().setMobileNo("13300000999");
        user.getUser().setOpenid("set-stale-session");
        UserUtils.saveUser(app, user);
        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();

        setup.findViewById(R.id.cb_receive_msg).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the receive flag empty, unlike the "2" stored on success above.
        assertEquals("", UserUtils.getUserReceiveFlag(app));
    }
}
