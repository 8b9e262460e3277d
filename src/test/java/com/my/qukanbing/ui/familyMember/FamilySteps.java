/*
 * Shared steps for Robolectric tests. They run the paused main looper in short rounds until a
 * condition holds, then read the latest toast, dialog, started intent or text view. They also
 * build platform accounts by posting JSON envelopes to a local endpoint. Each wait polls at most
 * 200 rounds of idle (looper run plus 25 ms sleep), which is about 5 s. A timeout fails with an
 * AssertionError that shows the latest toast. Account setup posts in a fixed order (SMS code,
 * register, optional profile, optional insurance card, login), and post fails the test on any
 * non-zero errorcode. Tests call account or qianJiu first, then signIn, then open a screen.
 */
package com.my.qukanbing.ui.familyMember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.UserUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Steps the family, authorization, user-page and sign-in tests share (accounts 1290000xxxx; 13929000001 where the app checks 1[3-9]). */
public final class FamilySteps {
    /**
     * The plain password is never posted; account sends only its lowercase MD5 hex.
     */
    public static final String PASSWORD = "fam12345";
    /** A real-named account insured in Nanning (钱九), made once per JVM. */
    private static JsonObject qianJiu;

    /**
     * A polled condition; done is read on the test thread between looper rounds.
     */
    public interface Check {
        boolean done();
    }

    /**
     * Runs every task due on the main looper, then sleeps 25 ms so background work has time to
     * post its results back before the next round.
     */
    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    /** Runs the main looper until the check holds (at most about 5 s). */
    public static void waitFor(String what, Check check) throws InterruptedException {
        // At most 200 rounds of roughly 25 ms, about 5 s in all; stops as soon as the check holds.
        for (int i = 0; i < 200 && !check.done(); i++) {
            idle();
        }
        // One last looper run lets tasks posted during the final sleep run before the check is
        // read again; the failure names the wait and shows the latest toast as a hint.
        shadowOf(Looper.getMainLooper()).idle();
        if (!check.done()) {
            throw new AssertionError("timed out: " + what + ", toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    public static void waitToast(final String text) throws InterruptedException {
        waitFor(text, new Check() {
            public boolean done() {
                // Only the latest toast counts, so a matching toast followed by a different one
                // does not satisfy the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void waitFinished(final Activity screen) throws InterruptedException {
        waitFor(screen.getClass().getSimpleName() + " finishing", new Check() {
            public boolean done() {
                return screen.isFinishing();
            }
        });
    }

    /** The next screen the activity started (waits for it). */
    public static Intent next(Activity screen) throws InterruptedException {
        // getNextStartedActivity consumes the intent it returns, so each call yields the next
        // screen started, or null when none is queued.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        for (int i = 0; i < 200 && intent == null; i++) {
            idle();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("no screen started", intent);
        return intent;
    }

    public static String text(Activity screen, int id) {
        // Throws NullPointerException if no view has this id and ClassCastException if the view is
        // not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for DialogUtil's dialog and returns it. */
    public static Dialog dialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog that is showing and contains dialog_util_msg counts, so any other
            // latest dialog is passed over until that one appears.
            if (d != null && d.isShowing() && d.findViewById(R.id.dialog_util_msg) != null) {
                return d;
            }
            idle();
        }
        throw new AssertionError("no dialog");
    }

    public static String dialogMessage() throws InterruptedException {
        return ((TextView) dialog().findViewById(R.id.dialog_util_msg)).getText().toString();
    }

    /** Sets up a platform account (as the account and real-name jobs leave it, password PASSWORD); returns its Login reply. */
    public static JsonObject account(String phone, String name, String cardId, String medicareNo) throws Exception {
        // Registration and login must send the same hashed string, so it is computed once and
        // reused in both bodies.
        String md5 = ComUtil.getMD5Str(PASSWORD).toLowerCase();
        String login = "{\"mobileNo\":\"" + phone + "\",\"password\":\"" + md5 + "\"}";
        // Asks for an SMS code (funCode 02) before registering; the reply is not used.
        post("sendSmsCode", null, "{\"phone\":\"" + phone + "\",\"funCode\":\"02\"}");
        // The register reply supplies user.userId and access_token, which post puts in the head of
        // the two signed-in updates.
        JsonObject u = post("RegisterUser", null, login);
        // A null name skips the profile update, and a null medicareNo binds no insurance card; the
        // card is bound with the fixed cityId 450100.
        if (name != null) {
            post("UserDataUpadte", u, "{\"patientName\":\"" + name + "\",\"cardId\":\"" + cardId + "\"}");
        }
        if (medicareNo != null) {
            post("medicareCardInfo", u, "{\"cardId\":\"" + cardId + "\",\"medicareNo\":\"" + medicareNo + "\",\"cityId\":\"450100\"}");
        }
        // Logging in after the updates returns a fresh reply, which callers pass to signIn.
        return post("Login", null, login);
    }

    /**
     * Synchronized and cached in a static field, so the account is built once per JVM even when
     * several test classes ask for it; if setup throws, the field stays null and the next call
     * tries again.
     */
    public static synchronized JsonObject qianJiu() throws Exception {
        if (qianJiu == null) {
            qianJiu = account("13929000001", "钱九", "450102198806069065", "G45019065");
        }
        return qianJiu;
    }

    /** Signs the app in as that account. */
    public static void signIn(JsonObject account) {
        // Gson maps the Login reply onto User, and that User is saved as the app's signed-in user.
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(account, User.class));
    }

    public static JsonObject post(String code, JsonObject user, String content) throws Exception {
        // Signed-in calls add username (the reply's user.userId) and sessionkey (its access_token)
        // to the head; a null user sends the code alone.
        String head = user == null ? "" : ",\"username\":\"" + user.getAsJsonObject("user").get("userId").getAsString()
                + "\",\"sessionkey\":\"" + user.get("access_token").getAsString() + "\"";
        // content goes in as raw JSON with no escaping, so callers must pass valid JSON; e.g. code
        // Login with a body B gives {"head":{"code":"Login"},"content":B}.
        String body = "{\"head\":{\"code\":\"" + code + "\"" + head + "},\"content\":" + content + "}";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:7003/platform/action").openConnection();
        c.setDoOutput(true);
        // The envelope is sent as the form field content, URL-encoded in UTF-8; writing to the
        // output stream makes the request a POST.
        c.getOutputStream().write(("content=" + URLEncoder.encode(body, "UTF-8")).getBytes("UTF-8"));
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        // Any errorcode other than "0" fails the test, and the message holds the code and the
        // whole reply.
        assertEquals(code + ": " + reply, "0", reply.get("errorcode").getAsString());
        // Returns the response object, or null when response is absent or not an object.
        return reply.has("response") && reply.get("response").isJsonObject() ? reply.getAsJsonObject("response") : null;
    }
}
