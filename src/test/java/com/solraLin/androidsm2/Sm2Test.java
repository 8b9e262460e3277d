/*
 * Runs the sm2 module's jobs end to end against StandInServer: applying for a certificate,
 * signing, making an identity QR code, querying and revoking the certificate, face authentication
 * and SM4 encoding. A job is started either through CardTools or with start(). run() then builds
 * whichever screen the host activity last started, answers any camera request with
 * CTIDLiveDetectActivity's result, and idles until the job's callback stores its value. Every
 * callback writes the one result field, which run() clears after reading, so jobs must run one at
 * a time, each followed by run().
 */
package com.solraLin.androidsm2;

import com.my.qukanbing.app.Constants;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.hisign.CTID.facelivedetection.CTIDLiveDetectActivity;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.solraLin.androidsm2.bean.CodeResultVo;
import com.solraLin.androidsm2.callback.AutheResultVo;
import com.solraLin.androidsm2.bean.SignResultVo;
import com.solraLin.androidsm2.ui.CheckAuthActivity;
import com.solraLin.androidsm2.ui.RevokeCertActivity;
import com.solraLin.androidsm2.ui.SignActivity;
import com.solraLin.androidsm2.ui.Sm4Activity;
import com.solraLin.androidsm2.util.CardTools;
import com.solraLin.androidsm2.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** The sm2 jobs as the app starts them through CardTools, or their screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class Sm2Test {
    /**
     * App id and key come from Constants, so the requests carry the app's own credentials.
     */
    private static final String APP_ID = Constants.REALNAME.AppID;
    private static final String APP_KEY = Constants.REALNAME.appKey;
    private static final String NAME = "张三";
    private static final String PNO = "450102199003071238";
    private static final String USER_ID = "u1001";
    private static final String PIN = "111111";

    private Activity host;
    private CardTools tools;
    /**
     * Written by whichever callback the current job uses and cleared by run(); the caller casts it
     * to the type it expects.
     */
    private Object result;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // CardTools is bound to host, so the screens it opens are recorded as started by host,
        // which is where run() looks for them.
        tools = new CardTools(host, "10003");
    }

    /** Opens the screen last started and runs it, answering the face camera, until the callback fires. */
    @SuppressWarnings("unchecked")
    private <T> T run() throws Exception {
        // Takes the most recently started Intent off the host's record; if the job started no
        // screen this is null and the next line throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The class named in the Intent is loaded so Robolectric can build that screen with the
        // Intent's extras.
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        // Polls for up to 20 seconds, idling the main looper and sleeping 10 ms each round.
        long end = System.currentTimeMillis() + 20000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
            if (camera != null) {
                Activity ctid = Robolectric.buildActivity(CTIDLiveDetectActivity.class, camera.intent).setup().get();
                // A camera request from the screen is served by building CTIDLiveDetectActivity
                // with that Intent and handing its result code and data back to the screen, as a
                // finished activity would.
                shadowOf(screen).receiveResult(camera.intent, shadowOf(ctid).getResultCode(), shadowOf(ctid).getResultIntent());
            }
            Thread.sleep(10);
        }
        // Each job's screen must have finished itself by the time it reports, on failure as well
        // as success.
        assertTrue("screen finished", screen.isFinishing());
        T r = (T) result;
        // Cleared so the next job's wait starts from null.
        result = null;
        return r;
    }

    private ResultVo apply(String name, boolean faceVerify) throws Exception {
        User user = new User();
        user.setUserName(name);
        user.setCardType("01");
        user.setCardNum(PNO);
        // Only the name and the face flag vary between calls; the card type, ID number, user id
        // and PIN stay fixed.
        tools.applyCard(user, "apply-" + USER_ID, USER_ID, APP_ID, APP_KEY, PIN, faceVerify, true, vo -> result = vo);
        return run();
    }

    /** Starts a screen of the module that CardTools doesn't open, as its caller would. */
    private void start(Class<? extends Activity> screen, String userId, String pin) {
        // One set of extras serves every screen started this way; pin fills both password extras.
        host.startActivity(new Intent(host, screen).putExtra("businessUserID", userId).putExtra("AppID", APP_ID)
                .putExtra("AppKey", APP_KEY).putExtra("name", NAME).putExtra("idCardNum", PNO)
                .putExtra("signContent", "待签名的业务数据").putExtra("password", pin)
                .putExtra("Sm2BusinessCode", "10003").putExtra("Sm2password", pin));
    }

    @Test
    public void applyForCertificateAfterFaceCheck() throws Exception {
        ResultVo vo = apply(NAME, true);
        // The description is the assertion message, so a failure shows the server's reason.
        assertEquals(vo.getResultDesc(), "0", vo.getResultCode());
        // A successful apply stores an SSN for the user id; the QR-code job for an unknown id
        // below fails because no SSN is found.
        assertFalse(SPUtils.getSSN(host, USER_ID).isEmpty());

        // The server holds no person under this ID number with this name, so the apply is refused
        // with code 1001.
        vo = apply("王五", false);
        assertEquals("1001", vo.getResultCode());
        assertEquals("申请电子社保卡失败:未找到人员信息", vo.getResultDesc());
    }

    @Test
    public void signWithStoredCertificateAndPin() throws Exception {
        apply(NAME, false);
        // SignActivity reports through this static callback rather than one passed in.
        CardTools.signCallBack = vo -> result = vo;
        start(SignActivity.class, USER_ID, PIN);
        SignResultVo vo = run();
        assertEquals(vo.getResultDesc(), "0", vo.getResultCode());
        assertFalse(vo.getSignData().isEmpty());

        // A wrong PIN makes signing the timestamp fail with code -4.
        start(SignActivity.class, USER_ID, "999999");
        vo = run();
        assertEquals("-4", vo.getResultCode());
        assertTrue(vo.getResultDesc(), vo.getResultDesc().startsWith("对时间戳签名失败:"));
    }

    @Test
    public void makeIdentityQrCode() throws Exception {
        apply(NAME, false);
        tools.creatIdentityCode(USER_ID, PIN, PNO, APP_ID, APP_KEY, vo -> result = vo);
        CodeResultVo vo = run();
        assertEquals(vo.getResultDesc(), "0", vo.getResultCode());
        assertFalse(vo.getQrcode().isEmpty());
        assertFalse(vo.getQrcodeSign().isEmpty());

        // A user id with no stored SSN fails with -3 and the apply-first message.
        tools.creatIdentityCode("u-none", PIN, PNO, APP_ID, APP_KEY, r -> result = r);
        vo = run();
        assertEquals("-3", vo.getResultCode());
        assertEquals("获取ssn失败,请先申请证书", vo.getResultDesc());
    }

    @Test
    public void queryThenRevokeCertificate() throws Exception {
        apply(NAME, false);
        CardTools.queryCertResultVo = vo -> result = vo;
        start(CheckAuthActivity.class, USER_ID, PIN);
        CertResultVo cert = run();
        assertEquals(cert.getResultDesc(), "0", cert.getResultCode());
        assertEquals("0", cert.getCertStatus());
        // An unknown user gets the no-certificate description.
        start(CheckAuthActivity.class, "u-none", PIN);
        assertEquals("证书不存在", ((CertResultVo) run()).getResultDesc());

        CardTools.revokeCertResultVo = vo -> result = vo;
        // A wrong PIN refuses the revocation with -2; the right PIN then revokes the certificate.
        start(RevokeCertActivity.class, USER_ID, "999999");
        assertEquals("-2", ((ResultVo) run()).getResultCode());
        start(RevokeCertActivity.class, USER_ID, PIN);
        ResultVo revoked = run();
        assertEquals(revoked.getResultDesc(), "0", revoked.getResultCode());

        // Once the certificate is revoked, the QR-code job no longer returns 0.
        tools.creatIdentityCode(USER_ID, PIN, PNO, APP_ID, APP_KEY, vo -> result = vo);
        assertNotEquals("0", ((CodeResultVo) run()).getResultCode());
    }

    @Test
    public void faceAuthOfPersonChecksNameAgainstIdNumber() throws Exception {
        // Face auth needs no certificate, so this test runs without apply().
        tools.identityFaceAuth(USER_ID, NAME, PNO, true, APP_ID, APP_KEY, vo -> result = vo);
        AutheResultVo vo = run();
        assertEquals(vo.getResultDescribe(), "0", vo.getResultCode());

        // The same ID number with a different name must not pass.
        tools.identityFaceAuth(USER_ID, "李四", PNO, true, APP_ID, APP_KEY, vo2 -> result = vo2);
        vo = run();
        assertNotEquals("0", vo.getResultCode());
    }

    @Test
    public void sm4EncodeAndDecode() {
        // Sm4Activity encodes and decodes on the screen itself; the text in edit2 is needed for
        // encryption to succeed.
        Sm4Activity screen = Robolectric.buildActivity(Sm4Activity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit)).setText("电子社保卡 SM4");
        ((EditText) screen.findViewById(R.id.edit2)).setText("0123456789abcdef");
        screen.findViewById(R.id.button_en).performClick();
        String cipher = ((TextView) screen.findViewById(R.id.text4)).getText().toString();
        assertFalse(cipher.isEmpty());
        screen.findViewById(R.id.button_de).performClick();
        assertEquals("电子社保卡 SM4", ((TextView) screen.findViewById(R.id.text5)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit2)).setText("");
        // With edit2 empty, encryption fails: text4 keeps the earlier cipher text and the failure
        // is logged under the sm4demo tag.
        screen.findViewById(R.id.button_en).performClick();
        assertEquals(cipher, ((TextView) screen.findViewById(R.id.text4)).getText().toString());
        assertEquals("加密失败！", ShadowLog.getLogsForTag("sm4demo").get(0).msg);
    }
}
