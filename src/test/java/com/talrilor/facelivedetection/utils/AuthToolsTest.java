/*
 * Runs AuthTools.identityAuth end to end under Robolectric. A bare host activity starts Tool, Tool
 * starts CTIDLiveDetectActivity for a result, and the camera's result is handed back to Tool; the
 * test then pumps the main looper until the AutheCallBack answers. The server that startServer
 * brings up once answers every case, so the cases differ only in the name, the app key or the
 * camera result they feed in.
 */
package com.talrilor.facelivedetection.utils;

import com.my.qukanbing.app.Constants;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.hisign.CTID.facelivedetection.CTIDLiveDetectActivity;
import com.talrilor.facelivedetection.ui.Tool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AuthToolsTest {
    /**
     * The app id and key from Constants.REALNAME are what the passing cases sign with; the refused
     * case swaps only the key.
     */
    private static final String APP_ID = Constants.REALNAME.AppID;
    private static final String APP_KEY = Constants.REALNAME.appKey;
    /**
     * The same ID number serves every case, so "张三" must be the name the server holds for it and
     * "王五" must not be.
     */
    private static final String PNO = "450102199003071238";

    /**
     * Runs once before any test, so all cases share the one server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Runs AuthTools.identityAuth through Tool, the camera and the server; returns what reached the callback. */
    private AutheResultVo authenticate(String appKey, String name) throws Exception {
        // A one-element array is used because the anonymous callback can capture only effectively
        // final locals; null means no answer has arrived yet.
        final AutheResultVo[] got = new AutheResultVo[1];
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new AuthTools(host).identityAuth("user-1", APP_ID, appKey, name, PNO, "0", "1", new AutheCallBack() {
            @Override
            public void authResult(AutheResultVo autheResultVo) {
                got[0] = autheResultVo;
            }
        });
        // Robolectric records started activities instead of launching them, so the test takes the
        // Intent that AuthTools sent and builds Tool from it by hand.
        Intent toTool = shadowOf(host).getNextStartedActivity();
        Tool tool = Robolectric.buildActivity(Tool.class, toTool).setup().get();
        // Tool's startActivityForResult is only recorded as well; its intent builds the camera
        // activity, and the result the camera sets in its own setup is then delivered back to Tool
        // as onActivityResult.
        ShadowActivity.IntentForResult toCamera = shadowOf(tool).getNextStartedActivityForResult();
        CTIDLiveDetectActivity camera = Robolectric.buildActivity(CTIDLiveDetectActivity.class, toCamera.intent).setup().get();
        shadowOf(tool).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Up to 200 rounds of 25 ms, about 5 seconds. Each idle runs the work posted to the main
        // thread, and the sleep lets work on other threads progress; the loop stops as soon as the
        // callback fills got[0].
        for (int i = 0; i < 200 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // By the time the result arrives, Tool must have finished itself.
        assertTrue(tool.isFinishing());
        // This can be null if nothing arrived in time, and the callers' first check then fails
        // with a NullPointerException.
        return got[0];
    }

    @Test
    public void identityAuthPassesForMatchingPerson() throws Exception {
        AutheResultVo result = authenticate(APP_KEY, "张三");
        // A matching person gives autheResult true and result code "0".
        assertTrue(result.isAutheResult());
        assertEquals("0", result.getResultCode());
    }

    @Test
    public void identityAuthReportsMismatchAndFailedRequest() throws Exception {
        // name not the one registered for the ID number: the authCode's reason, read by MatchUtil
        AutheResultVo mismatch = authenticate(APP_KEY, "王五");
        assertFalse(mismatch.isAutheResult());
        assertEquals("身份证号码或姓名不匹配", mismatch.getResultDescribe());
        // wrong app key: the server refuses the signature
        AutheResultVo refused = authenticate("wrong-key", "张三");
        assertFalse(refused.isAutheResult());
        assertEquals("1003", refused.getResultCode());
    }

    @Test
    public void failedLivenessWithAPictureReportsOnce() throws Exception {
        // A list is used rather than one slot, so a second, duplicate callback would be counted.
        final List<AutheResultVo> got = new ArrayList<AutheResultVo>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new AuthTools(host).identityAuth("user-1", APP_ID, APP_KEY, "张三", PNO, "0", "1", new AutheCallBack() {
            @Override
            public void authResult(AutheResultVo autheResultVo) {
                got.add(autheResultVo);
            }
        });
        Tool tool = Robolectric.buildActivity(Tool.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toCamera = shadowOf(tool).getNextStartedActivityForResult();
        CTIDLiveDetectActivity camera = Robolectric.buildActivity(CTIDLiveDetectActivity.class, toCamera.intent).setup().get();
        // the camera's picture, but the liveness check failed (timed out)
        Bundle result = shadowOf(camera).getResultIntent().getBundleExtra("result");
        result.putBoolean("check_pass", false);
        result.putString("mBadReason", "008");
        shadowOf(tool).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent().putExtra("result", result));
        // Waits for a second report for up to 80 × 25 ms, about 2 seconds, so the loop ends early
        // only if a duplicate arrives; exactly one report, with code "-1", must remain.
        for (int i = 0; i < 80 && got.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, got.size());
        assertEquals("-1", got.get(0).getResultCode());
    }
}
