package com.my.qukanbing.ui.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.realname.ShiMingInfo2Activity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.AccountCodes;

/** Steps the account tests share: typing, waiting for the stand-in's answer, registering and logging in through the app's screens. */
public final class AccountSteps {

    /**
     * A condition polled on the test thread between looper runs.
     */
    public interface Check {
        boolean done();
    }

    /** Runs the main looper until the check holds (at most about 5 s). */
    public static void waitFor(Check check) throws InterruptedException {
        // Runs 200 rounds of 25 ms at most.
        for (int i = 0; i < 200 && !check.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle so work posted in the final round runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", check.done());
    }

    public static void waitForToast(final String text) throws InterruptedException {
        waitFor(new Check() {
            public boolean done() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for the SMS code on a screen with mobileNo/btn_gain and types the code the phone received into ver_code. */
    public static void smsCode(Activity activity, String phone) throws InterruptedException {
        type(activity, R.id.mobileNo, phone);
        activity.findViewById(R.id.btn_gain).performClick();
        waitForToast("获取验证码成功");
        // The code comes from AccountCodes for this phone, not from the screen.
        type(activity, R.id.ver_code, AccountCodes.smsTo(phone));
    }

    /** Registers through RegisterActivity; the new user is then stored as the logged-in user. */
    public static RegisterActivity register(String phone, String password) throws InterruptedException {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        smsCode(activity, phone);
        type(activity, R.id.paw, password);
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(new Check() {
            public boolean done() {
                return activity.isFinishing();
            }
        });
        return activity;
    }

    /** Logs in through LoginActivity and waits for its answer (a toast). */
    public static LoginActivity login(String phone, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.userName, phone);
        type(activity, R.id.paw, password);
        // Clears old toasts so a toast from an earlier step does not end the wait at once.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(new Check() {
            public boolean done() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return activity;
    }

    /**
     * Static, and set only after every step succeeds. A failed attempt is tried again on the next
     * call.
     */
    private static boolean zhangSan;

    /** Logs in 张三 (insured in Nanning), registered once per run through the app's screens: register, user page, medicare card. */
    public static synchronized LoginActivity zhangSan() throws InterruptedException {
        if (!zhangSan) {
            register("13828000001", "zs1234");
            final UserActivity page = Robolectric.buildActivity(UserActivity.class).setup().get();
            type(page, R.id.name, "张三");
            type(page, R.id.cardId, "450102199003071238");
            page.findViewById(R.id.btn_confirm).performClick();
            waitFor(new Check() {
                public boolean done() {
                    return page.isFinishing();
                }
            });
            final ShiMingInfo2Activity card = Robolectric.buildActivity(ShiMingInfo2Activity.class).setup().get();
            waitFor(new Check() {
                public boolean done() {
                    // The card form needs its city list (cbd) loaded before the card number is
                    // typed.
                    return !card.cbd.isEmpty();
                }
            });
            type(card, R.id.shebaokano, "G45010201");
            card.findViewById(R.id.next).performClick();
            waitFor(new Check() {
                public boolean done() {
                    // peek keeps the started screen recorded, unlike getNextStartedActivity.
                    return shadowOf(card).peekNextStartedActivity() != null;
                }
            });
            zhangSan = true;
        }
        // Logs in on every call, the first included, since registering leaves the setup screens'
        // user behind.
        return login("13828000001", "zs1234");
    }
}
