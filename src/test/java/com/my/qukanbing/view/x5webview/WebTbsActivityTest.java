/*
 * Opens WebTbsActivity with a page URL and title. It then calls the JavaScript interface
 * registered as "jsYibaotInterface" directly, the way the page's script would, and reads each
 * answer from the ShadowWebView: the last loaded URL, the evaluated script or the started intent.
 * Answers arrive through the main looper or background work, so tests idle, and the slower payment
 * flows poll. Constants.demoModel is a static flag shared by all tests and is reset after each
 * one.
 */
package com.my.qukanbing.view.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.OrderInfoGouyaoBean;
import com.my.qukanbing.pay.gouyao.GouyaoPayNeedFinanceActivity;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.saoyisao.SaoyisaoActivity;
import com.my.qukanbing.util.UserUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** The pharmacy page: its URL from the stand-in, and each method of its JavaScript interface as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebTbsActivityTest {

    /**
     * Compared against the URL the web view actually loaded, so it must match the "url" extra
     * exactly.
     */
    private static final String PAGE = "http://127.0.0.1:7003/pharmacy/index.htm";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Without this reset, the demo flag set by one test would still be on in the tests that run
     * after it.
     */
    @After
    public void demoOff() {
        Constants.demoModel = false;
    }

    private static WebTbsActivity open() {
        // The activity reads the page to load from "url" and its title from "titlename".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebTbsActivity.class);
        intent.putExtra("url", PAGE);
        intent.putExtra("titlename", "网上药店");
        return Robolectric.buildActivity(WebTbsActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(Activity page) {
        // The shadow records loaded URLs, extra headers, evaluated script, registered interfaces
        // and the WebViewClient.
        return shadowOf((WebView) page.findViewById(R.id.web));
    }

    /**
     * idle runs pending main-looper tasks; the short sleep gives background threads time to post
     * their replies for the next idle.
     */
    private static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    private static void signIn(String userId) {
        User user = new User();
        user.getUser().setUserId(userId);
        // The mobile number is built from the id's characters from index 2 on: "13301" gives
        // "301", so the number is "13300000301".
        user.getUser().setMobileNo("13300000" + userId.substring(2));
        user.getUser().setIsReal(1);
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    @Test
    public void loadsPageAndAnswersItsJavaScriptCalls() throws Exception {
        signIn("13301");
        WebTbsActivity page = open();
        assertEquals(PAGE, web(page).getLastLoadedUrl());
        // The page is loaded with a Referer header added by the activity.
        assertEquals("app-host.example", web(page).getLastAdditionalHttpHeaders().get("Referer"));
        WebTbsActivity.JSInterface js = (WebTbsActivity.JSInterface) web(page).getJavascriptInterface("jsYibaotInterface");

        js.callme("07715551234");
        idle();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:07715551234", call.getDataString());

        js.scanpay();
        idle();
        Intent scan = shadowOf(page).getNextStartedActivity();
        assertEquals(SaoyisaoActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("qrcodepay_fromweb", scan.getStringExtra("flag"));
        // The scanned text holds an apostrophe. The reply escapes it with a backslash so the
        // JavaScript string literal stays closed: pay'42 becomes 'pay\'42'.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("text", "pay'42"));
        idle();
        assertEquals("javascript:scanpaySuccess('pay\\'42');", web(page).getLastEvaluatedJavascript());

        js.authentication("13301", "03");
        idle();
        // The id reaches the page as an unquoted argument of updateUser, sent through loadUrl.
        assertEquals("javascript:updateUser('success',13301);", web(page).getLastLoadedUrl());

        js.finish();
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pharmacyPayCallPaysByInsuranceInDemoMode() throws Exception {
        // In demo mode the insurance payment runs without a signed-in user; @After turns the flag
        // off again.
        Constants.demoModel = true;
        WebTbsActivity page = open();
        WebTbsActivity.JSInterface js = (WebTbsActivity.JSInterface) web(page).getJavascriptInterface("jsYibaotInterface");
        // The arguments are the order number, then four amounts: 30, 12, 8 and 10. The page later
        // gets the first amount back as 30.0.
        js.callYibaoPay("GY2101", "30", "12", "8", "10");
        DialogFragment panel = null;
        // Polls up to 200 times for a fragment, keeping the last one as the payment panel. If none
        // appears, panel stays null and the click below throws.
        for (int i = 0; i < 200 && panel == null; i++) {
            idle();
            for (Fragment f : page.getFragmentManager().getFragments()) {
                panel = (DialogFragment) f;
            }
        }
        idle();
        panel.getDialog().findViewById(R.id.pay).performClick();
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < 6; i++) {
            keyboard.getContentView().findViewById(R.id.pwd_key1).performClick();
        }
        idle();
        // The result reports code 1, the order number and the first amount parsed as a double
        // ("30" becomes 30.0).
        assertEquals("javascript:payresult(1,'GY2101','30.0','支付成功');", web(page).getLastLoadedUrl());
    }

    @Test
    public void gouyaoPayFindsOrderAndHandsCashPartToCashier() throws Exception {
        signIn("13302");
        WebTbsActivity page = open();
        WebTbsActivity.JSInterface js = (WebTbsActivity.JSInterface) web(page).getJavascriptInterface("jsYibaotInterface");
        js.callYibaoPay("GY2101", "30", "12", "8", "10");
        // the platform knows the order; a user without a payment certificate is asked to install one first
        for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_title) == null); i++) {
            idle();
        }
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("安装支付证书", ((TextView) tips.findViewById(R.id.dialog_util_title)).getText().toString());

        // the insurance part paid, the cash part goes to the cashier and its result back to the page
        OrderInfoGouyaoBean order = new Gson().fromJson("{\"bendiOrderNo\":\"BD77\",\"poPayMoney\":30.0,"
                + "\"overallMoney\":12.0,\"indiMoney\":8.0,\"realityMoney\":10.0}", OrderInfoGouyaoBean.class);
        // Calling callback directly with code 2 stands for the insurance part being paid. The
        // cashier must get bendiOrderNo as "poNo" and realityMoney as "cashMoney".
        page.callback(2, order);
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertEquals(GouyaoPayNeedFinanceActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("BD77", cashier.getStringExtra("poNo"));
        assertEquals(10.0, cashier.getDoubleExtra("cashMoney", 0), 0.001);
        shadowOf(page).receiveResult(cashier, Activity.RESULT_OK, new Intent());
        // After the cashier returns RESULT_OK, the page is told about bendiOrderNo and poPayMoney
        // (30.0), not the original order number.
        assertEquals("javascript:payresult(1,'BD77','30.0','支付成功');", web(page).getLastLoadedUrl());
    }

    @Test
    public void payCallWithEmptyArgumentIsRefused() throws Exception {
        WebTbsActivity page = open();
        WebTbsActivity.JSInterface js = (WebTbsActivity.JSInterface) web(page).getJavascriptInterface("jsYibaotInterface");
        // The second argument is empty, so the page gets code '10' as a quoted string and a
        // message that parameters must not be empty.
        js.callYibaoPay("GY2001", "", "0", "40", "0");
        idle();
        assertEquals("javascript:payresult('10','参数不能为空');", web(page).getLastLoadedUrl());
    }

    @Test
    public void alipayLinkWithoutAlipayInstalledDoesNotThrow() throws Exception {
        WebTbsActivity page = open();
        // With activity checking on, startActivity throws when no installed activity handles the
        // intent. So the alipays link finds no handler, and shouldOverrideUrlLoading must still
        // return true without throwing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView view = (WebView) page.findViewById(R.id.web);
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=20000067"));
    }
}
