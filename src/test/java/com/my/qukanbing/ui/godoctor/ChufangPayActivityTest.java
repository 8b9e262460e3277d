/*
 * Tests prescription payment on ChufangPayActivity and provides sign-in and payment steps that
 * other tests reuse. signIn saves a locally built User. signInWithPayPassword also goes through
 * the certificate and pay-password screens. open builds the activity from a Hospital and a
 * one-item HospitalFee. payByInsurance chooses insurance, waits for the pay panel fragment by its
 * tag, confirms it, presses one key six times, and returns the next started intent. After each
 * test, reset turns demo mode off and sets PayTask's answer back to 6001, because both are static
 * and would leak into later tests.
 */
package com.my.qukanbing.ui.godoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.bean.HospitalFeeItem;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.pay.CertInsActivity;
import com.my.qukanbing.pay.CommonResultHisFeeActivity;
import com.my.qukanbing.pay.PayNeedFinanceActivity;
import com.my.qukanbing.ui.order.OrderDetailJFActivity;
import com.my.qukanbing.ui.si.PasswordSetActivity;
import com.my.qukanbing.util.UserUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** ChufangPayActivity paying a prescription by medical insurance (with and without cash part), and in demo mode. */
@RunWith(RobolectricTestRunner.class)
public class ChufangPayActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void reset() {
        // Static settings outlive a test, so any test that changes them relies on this reset.
        Constants.demoModel = false;
        PayTask.setAnswer("6001");
    }

    /**
     * isReal sets both the real-name and bind flags; the mobile number ends with the last three
     * characters of userId, e.g. cf-001 gives 13500000001.
     */
    public static void signIn(String userId, int isReal) {
        User user = new User();
        user.getUser().setUserId(userId);
        user.getUser().setMobileNo("13500000" + userId.substring(userId.length() - 3));
        user.getUser().setIsReal(isReal);
        user.getUser().setBindFlag(isReal);
        user.getFamilyMember().setPatientName("张三");
        user.getFamilyMember().setCardId("450102199003071238");
        user.getRealUserInfo().setVisitcardNum("G45010201");
        user.getRealUserInfo().setMedicareType(1);
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    /** Signs in a real-named user who has installed the pay certificate and set pay password 111111 (on the app's own screens). */
    public static void signInWithPayPassword(String userId) throws Exception {
        signIn(userId, 1);
        payPassword();
    }

    /** The signed-in user installs the pay certificate and sets pay password 111111. */
    public static void payPassword() throws Exception {
        // The certificate screen must finish before the password screen opens; each screen is
        // waited on up to 200 rounds until it finishes.
        CertInsActivity cert = Robolectric.buildActivity(CertInsActivity.class).setup().get();
        cert.findViewById(R.id.certins_install).performClick();
        for (int i = 0; i < 200 && !cert.isFinishing(); i++) {
            idle();
        }
        PasswordSetActivity set = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.passwordset_password)).setText("111111");
        ((EditText) set.findViewById(R.id.passwordset_password2)).setText("111111");
        set.findViewById(R.id.passwordset_ok).performClick();
        for (int i = 0; i < 200 && !set.isFinishing(); i++) {
            idle();
        }
        // Fails with the latest toast when the password screen never finished.
        assertTrue("pay password, toast: " + ShadowToast.getTextOfLatestToast(), set.isFinishing());
    }

    static ChufangPayActivity open(String hiFeeNo, double amount) {
        // Defaults to hospital 101 with sysconfig pay.
        return open(hiFeeNo, amount, 101, "pay");
    }

    static ChufangPayActivity open(String hiFeeNo, double amount, int hospitalId, String sysconfig) {
        // The hospital's name is 医院 followed by its id, and the tests pass the sysconfig value to
        // choose a pay flow.
        Hospital hospital = new Gson().fromJson("{\"hospitalId\":" + hospitalId + ",\"name\":\"医院" + hospitalId
                + "\",\"payConfig\":\"b5,b2\",\"sysconfig\":\"" + sysconfig + "\"}", Hospital.class);
        HospitalFee fee = new HospitalFee();
        fee.setHiFeeNo(hiFeeNo);
        fee.setSettleAmount(amount);
        HospitalFeeItem item = new HospitalFeeItem();
        item.setFeeItemName("阿苯达唑片");
        // A single fee item is added to the fee's item list.
        fee.getHospitalFeeItem().add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChufangPayActivity.class);
        intent.putExtra("hospital", hospital);
        intent.putExtra("hospitalFee", fee);
        return Robolectric.buildActivity(ChufangPayActivity.class, intent).setup().get();
    }

    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    /** Picks 医保, pays, confirms the panel and types the pay password; returns the next screen. */
    static Intent payByInsurance(ChufangPayActivity activity, String panelTag) throws Exception {
        // relativelayout_yibao picks insurance; pay then asks for the pay panel.
        activity.findViewById(R.id.relativelayout_yibao).performClick();
        activity.findViewById(R.id.pay).performClick();
        DialogFragment panel = null;
        for (int i = 0; i < 200 && panel == null; i++) {
            idle();
            // The panel is a DialogFragment found by a tag that differs by flow, such as
            // payChufang, payChufangNoPre or payChufangDemo.
            panel = (DialogFragment) activity.getFragmentManager().findFragmentByTag(panelTag);
        }
        assertNotNull("pay panel, toast: " + ShadowToast.getTextOfLatestToast(), panel);
        // One more looper round lets the panel's dialog show before its views are used.
        idle();
        panel.getDialog().findViewById(R.id.pay).performClick();
        // The password keypad is taken from the application's latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Presses pwd_key1 six times to fill the six-digit pay password.
        for (int i = 0; i < 6; i++) {
            pop.getContentView().findViewById(R.id.pwd_key1).performClick();
        }
        Intent next = null;
        // The pay request goes to the server, so the next screen is polled for up to 200 rounds.
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("next screen, toast: " + ShadowToast.getTextOfLatestToast(), next);
        return next;
    }

    @Test
    public void paysPrescriptionByInsuranceAndShowsResult() throws Exception {
        signInWithPayPassword("cf-001");
        Intent next = payByInsurance(open("CF1001", 30.0), "payChufang");
        assertEquals(CommonResultHisFeeActivity.class.getName(), next.getComponent().getClassName());
        // totalMoney equals the fee's settle amount of 30.0.
        assertEquals(30.0, next.getDoubleExtra("totalMoney", 0), 0.001);

        CommonResultHisFeeActivity result = Robolectric.buildActivity(CommonResultHisFeeActivity.class, next).setup().get();
        TextView success = (TextView) result.findViewById(R.id.result_success);
        for (int i = 0; i < 200 && success.getText().length() == 0; i++) {
            idle();
        }
        assertEquals("支付成功", success.getText().toString());

        // 完成: the order's details
        result.findViewById(R.id.righttext).performClick();
        // The right text (完成) opens the order's detail screen.
        Intent detail = shadowOf(result).getNextStartedActivity();
        OrderDetailJFActivity order = Robolectric.buildActivity(OrderDetailJFActivity.class, detail).setup().get();
        TextView state = (TextView) order.findViewById(R.id.poState);
        for (int i = 0; i < 200 && state.getText().length() == 0; i++) {
            idle();
        }
        assertEquals("状态：已支付", state.getText().toString());
    }

    @Test
    public void hospitalWithoutPreSettlementSettlesOnPayment() throws Exception {
        signInWithPayPassword("cf-006");
        // Hospital 103 with sysconfig nosettle takes the flow without pre-settlement, whose panel
        // tag is payChufangNoPre.
        Intent next = payByInsurance(open("CF1003", 20.0, 103, "nosettle"), "payChufangNoPre");
        assertEquals(PayNeedFinanceActivity.class.getName(), next.getComponent().getClassName());
        // Of the 20.0 fee, 5.0 is left to pay in cash.
        assertEquals(5.0, next.getDoubleExtra("cashMoney", 0), 0.001);
    }

    @Test
    public void refusesWithoutPayTypeOrRealName() throws Exception {
        // isReal 0 signs in a user who is not real-named.
        signIn("cf-003", 0);
        ChufangPayActivity activity = open("CF1001", 30.0);
        activity.findViewById(R.id.pay).performClick();
        // With no pay type chosen, pay toasts at once.
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.relativelayout_yibao).performClick();
        activity.findViewById(R.id.pay).performClick();
        // Once insurance is chosen, a user who is not real-named gets the message dialog instead
        // of the pay panel.
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_msg);
        assertEquals("您暂时无法使用该功能，请先实名认证", msg.getText().toString());
    }

    @Test
    public void demoModePaysWithoutPlatformOrder() throws Exception {
        // Set before signing in and opening the screen; reset turns it off again after the test.
        Constants.demoModel = true;
        signInWithPayPassword("cf-004");
        Intent next = payByInsurance(open("saoyisao0001", 1.75), "payChufangDemo");
        assertEquals(CommonResultHisFeeActivity.class.getName(), next.getComponent().getClassName());
        // In demo mode the result screen still gets a poNo, here A0000002.
        assertEquals("A0000002", next.getStringExtra("poNo"));
    }
}
