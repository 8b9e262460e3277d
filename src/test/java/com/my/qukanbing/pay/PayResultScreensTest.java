/*
 * Drives the three pay result screens under Robolectric against a StandInServer reached over HTTP
 * on port 7003. Orders are created or paid with post, each screen is built from an intent that
 * names its order, and tick or waitForText advance the main looper until the screen shows a
 * status. Tests also call a screen's make method directly with a pending or empty answer, and
 * millisToTake requires it to return within 100 ms. A re-poll therefore has to be scheduled for
 * later rather than waited for on the main thread.
 */
package com.my.qukanbing.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.ChufangOrderDetailBean;
import com.my.qukanbing.bean.GHOrderDetail;
import com.my.qukanbing.bean.OrderInfoBeanDisanfang;
import com.my.qukanbing.pay.disanfang.DSFUtil;
import com.my.qukanbing.pay.disanfang.DisanfangPayResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import standin.StandInServer;

/** The pay result screens ask the platform for their order and show its state. */
@RunWith(RobolectricTestRunner.class)
public class PayResultScreensTest {

    /**
     * Runs once before any test in the class, because every test here needs the server to answer.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Posts one request to the stand-in as user userId, as the platform's other clients would. */
    static JsonObject post(String code, String userId, String content) throws Exception {
        // The JSON is built by concatenation: code and userId go in unescaped and content must
        // already be JSON text. For example, post("YibaoDopay", "13200000001", "{...}") sends
        // {"head":{"code":"YibaoDopay","username":"13200000001"},"content":{...}}.
        String body = "{\"head\":{\"code\":\"" + code + "\",\"username\":\"" + userId + "\"},\"content\":" + content + "}";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:7003/platform/action").openConnection();
        c.setDoOutput(true);
        // setDoOutput turns the request into a POST. The body is form-encoded as a single field,
        // content, holding the URL-encoded JSON, and it has to be written before the reply is
        // read.
        c.getOutputStream().write(("content=" + URLEncoder.encode(body, "UTF-8")).getBytes("UTF-8"));
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        // Any errorcode other than "0" fails the calling test, with the whole reply in the
        // message. Callers receive only the response object.
        assertEquals(code + ": " + reply, "0", reply.get("errorcode").getAsString());
        return reply.getAsJsonObject("response");
    }

    /** Runs what is due, including re-polls posted for later, and lets the stand-in answer. */
    static void tick() throws Exception {
        // idleFor moves Robolectric's clock 100 ms forward, so that re-polls posted with a delay
        // become due. The 25 ms real sleep gives the server and the network threads time to reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(25);
    }

    static String waitForText(TextView view) throws Exception {
        // Gives up after 200 ticks (20 s of looper time, at least 5 s of real time) and returns
        // whatever text is shown, possibly empty, so the caller's assertEquals reports it.
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            tick();
        }
        return view.getText().toString();
    }

    /** Milliseconds that a pending answer keeps the main thread. */
    static long millisToTake(Runnable answer) {
        long start = System.nanoTime();
        answer.run();
        // Nanoseconds are converted to whole milliseconds by integer division, so 99.9 ms counts
        // as 99 and still passes a check of less than 100.
        return (System.nanoTime() - start) / 1000000;
    }

    @Test
    public void needFinanceResultAsksUntilThePaymentIsDone() throws Exception {
        // The order is created at the platform first, so the screen polls a poNo that really
        // exists and is still unpaid.
        String poNo = post("SaveProductOrder", "13200000001",
                "{\"hospitalId\":101,\"hiFeeNo\":\"CF8A01\",\"poAllPrice\":12.0,\"poPayType\":1,\"patientName\":\"李八\"}")
                .get("poNo").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayNeedFinanceResultActivity.class)
                .putExtra("poNo", poNo).putExtra("totalMoney", 12.0);
        final PayNeedFinanceResultActivity a = Robolectric.buildActivity(PayNeedFinanceResultActivity.class, intent).setup().get();
        TextView result = (TextView) a.findViewById(R.id.result_tv);
        // Ten ticks are one second of looper time. While the order is unpaid, the result text has
        // to stay empty.
        for (int i = 0; i < 10; i++) {
            tick();
        }
        assertEquals("", result.getText().toString());
        // a pending answer asks again later, without holding the screen meanwhile
        assertTrue(millisToTake(new Runnable() {
            public void run() {
                a.make(new Gson().fromJson("{\"productorder\":{\"processState\":0}}", ChufangOrderDetailBean.class));
            }
        }) < 100);

        // Paying at the platform changes the order state, so the screen's next scheduled poll
        // finds the payment done.
        post("YibaoDopay", "13200000001", "{\"poNo\":\"" + poNo + "\",\"socialsecurityNO\":\"G45010288\"}");
        assertEquals("支付成功", waitForText(result));
        assertEquals(poNo, ((TextView) a.findViewById(R.id.tv_poNo)).getText().toString());
    }

    @Test
    public void thirdPartyResultFetchesItsOrder() throws Exception {
        // GY8A01 is paid before the screen opens, so the screen's first fetch can already show
        // success.
        post("ThirdYibaoDopay", "13200000002", "{\"poNo\":\"GY8A01\",\"socialsecurityNO\":\"G45010288\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisanfangPayResultActivity.class)
                .putExtra("poNo", "GY8A01").putExtra("appName", "药店").putExtra("totalMoney", 25.0);
        Activity a = Robolectric.buildActivity(DisanfangPayResultActivity.class, intent).setup().get();
        assertEquals("支付成功", waitForText((TextView) a.findViewById(R.id.text_payresult)));
        assertEquals("GY8A01", ((TextView) a.findViewById(R.id.order_id)).getText().toString());
        // The pay time must look like yyyy-MM-dd HH:mm:ss. Only the shape is checked, not the
        // value.
        assertTrue(((TextView) a.findViewById(R.id.paytime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void thirdPartyOrderStillPendingIsNotReportedPaid() throws Exception {
        // GY8A02 is never paid, so the order stays pending throughout this test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisanfangPayResultActivity.class)
                .putExtra("poNo", "GY8A02").putExtra("appName", "药店").putExtra("totalMoney", 30.0);
        final DisanfangPayResultActivity a = Robolectric.buildActivity(DisanfangPayResultActivity.class, intent).setup().get();
        TextView paytime = (TextView) a.findViewById(R.id.paytime);
        // Waits until paytime starts with four digits and a dash, which shows the first fetch has
        // been displayed. It stops after 200 ticks in any case.
        for (int i = 0; i < 200 && !paytime.getText().toString().matches("\\d{4}-.*"); i++) {
            tick();
        }
        assertTrue(millisToTake(new Runnable() {
            public void run() {
                a.make(new Gson().fromJson("{\"payfalStatus\":0}", OrderInfoBeanDisanfang.class));
            }
        }) < 100);
        // the calling app hears of a payment only once it is confirmed
        a.findViewById(R.id.button_back).performClick();
        // DSFUtil is a singleton, so the result code and message left by the back button can be
        // read here. -1 together with 订单处理中 means no payment was reported.
        assertEquals(-1, DSFUtil.getInstance().getResultCode());
        assertEquals("订单处理中", DSFUtil.getInstance().getResultMsg());
    }

    @Test
    public void unknownRegistrationShowsProcessing() throws Exception {
        // GH8A99 was never created at the server, so the screen's query finds no registration.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonResultActivity.class)
                .putExtra("registerRecordId", "GH8A99").putExtra("poNo", "GH8A99");
        final CommonResultActivity a = Robolectric.buildActivity(CommonResultActivity.class, intent).setup().get();
        assertEquals("订单处理中", waitForText((TextView) a.findViewById(R.id.result_success)));
        // an empty answer changes nothing; a pending one asks again later without holding the screen
        a.make(null);
        assertTrue(millisToTake(new Runnable() {
            public void run() {
                a.make(new Gson().fromJson("{\"registerRecord\":{\"appoinstate\":0}}", GHOrderDetail.class));
            }
        }) < 100);
        // a screen left before a paid answer comes offers no share
        a.finish();
        // Even after finish a paid answer still updates the text. The assertNull below checks that
        // no dialog was opened.
        a.make(new Gson().fromJson("{\"registerRecord\":{\"appoinstate\":1}}", GHOrderDetail.class));
        assertEquals("支付成功", ((TextView) a.findViewById(R.id.result_success)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
