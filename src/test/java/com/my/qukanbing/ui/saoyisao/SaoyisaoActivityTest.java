/*
 * Checks where the scanner sends scanned text, based on the text's prefix. A "login:" code that
 * points at the local server opens ScanLoginActivity. Login codes for other hosts, and text with
 * no known prefix, go to SaoYiSaoResultActivity. A "hisfee:" code opens ChufangPayActivity with
 * hospital and fee extras, and a "pdopay:" code with too few parts is refused. Each scan builds a
 * fresh scanner through the shared helper, and the server the scans reach is started once for the
 * class.
 */
package com.my.qukanbing.ui.saoyisao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.ui.godoctor.ChufangPayActivity;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import standin.StandInServer;

/** The scanner hands the scanned text (from the camera stand-in) to what its content names. */
@RunWith(RobolectricTestRunner.class)
public class SaoyisaoActivityTest {

    /**
     * Runs once before every test in the class, so the server on port 7003 is already listening
     * when a scan contacts it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Scans text and returns the screen the scanner opened for it. */
    private static Intent scan(String text) {
        // A new, fully set-up scanner per call keeps one test's started intents out of the next
        // test's checks.
        SaoyisaoActivity scanner = Robolectric.buildActivity(SaoyisaoActivity.class).setup().get();
        ((QRCodeView) scanner.findViewById(R.id.zxingview)).scan(text);
        // The scanner must finish itself after handing the text on. getNextStartedActivity returns
        // null if nothing was started, and callers would then fail on getComponent.
        assertTrue(scanner.isFinishing());
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void loginCodeConfirmsLoginOnPlatform() throws Exception {
        // The user is saved in the application before scanning, so the login screen can read a
        // signed-in account with a mobile number, card id and visit card.
        User user = new User();
        user.getUser().setMobileNo("13400000011");
        user.getUser().setIsReal(1);
        user.getUser().setBindFlag(1);
        user.getFamilyMember().setCardId("45010219920505003X");
        user.getRealUserInfo().setVisitcardNum("G45010236");
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        Intent next = scan("login:http://127.0.0.1:7003/qr/login?uuid=card-web-011");
        assertEquals(ScanLoginActivity.class.getName(), next.getComponent().getClassName());
        ScanLoginActivity login = Robolectric.buildActivity(ScanLoginActivity.class, next).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // The confirmation finishes asynchronously, so this polls up to 200 times at 25 ms each
        // (about five seconds). Each pass first runs the main-looper callbacks that were posted.
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // If polling timed out without the screen finishing, this assertion is where the test
        // fails.
        assertEquals("授权登录成功", ShadowToast.getTextOfLatestToast());

        // a login code naming another server is only shown, and the user's card goes nowhere
        next = scan("login:http://other.example/qr/login?uuid=card-web-011");
        assertEquals(SaoYiSaoResultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void otherTextIsShownAndPrescriptionCodeOpensPayment() {
        // Text with no recognised prefix is shown as it is, in the result screen's text view.
        Intent next = scan("挂号单 A-17");
        SaoYiSaoResultActivity result = Robolectric.buildActivity(SaoYiSaoResultActivity.class, next).setup().get();
        assertEquals("挂号单 A-17", ((TextView) result.findViewById(R.id.tv_text)).getText().toString());

        // The hospital and fee list arrive as serializable intent extras, and this fee code is
        // expected to carry three fee items.
        next = scan("hisfee:saoyisao0001");
        assertEquals(ChufangPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("便民门诊", ((Hospital) next.getSerializableExtra("hospital")).getName());
        assertEquals(3, ((HospitalFee) next.getSerializableExtra("hospitalFee")).getHospitalFeeItem().size());
    }

    @Test
    public void pharmacyCodeWithTooFewPartsIsRefused() {
        // Only two comma-separated parts follow the prefix. The result screen reacts with an error
        // toast and finishes itself.
        Intent next = scan("pdopay:1,1522924155265");
        SaoYiSaoResultActivity result = Robolectric.buildActivity(SaoYiSaoResultActivity.class, next).setup().get();
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
    }
}
