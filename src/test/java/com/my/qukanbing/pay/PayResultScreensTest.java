package com.my.qukanbing.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.qukanbing.R;
import com.my.qukanbing.pay.disanfang.DisanfangPayResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.StandInServer;

/** The pay result screens ask the platform for their order and show its state. */
@RunWith(RobolectricTestRunner.class)
public class PayResultScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Posts one request to the stand-in as user userId, as the platform's other clients would. */
    static JsonObject post(String code, String userId, String content) throws Exception {
        String body = "{\"head\":{\"code\":\"" + code + "\",\"username\":\"" + userId + "\"},\"content\":" + content + "}";
        // The port must match the one StandInServer listens on.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:7003/platform/action").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("content=" + URLEncoder.encode(body, "UTF-8")).getBytes("UTF-8"));
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        assertEquals(code + ": " + reply, "0", reply.get("errorcode").getAsString());
        return reply.getAsJsonObject("response");
    }

    /**
     * Polls until the view has any text, for up to 200 rounds of 25 ms. After that it returns the
     * text as it is, possibly empty.
     */
    static String waitForText(TextView view) throws Exception {
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return view.getText().toString();
    }

    @Test
    public void needFinanceResultAsksUntilThePaymentIsDone() throws Exception {
        String poNo = post("SaveProductOrder", "13200000001",
                "{\"hospitalId\":101,\"hiFeeNo\":\"CF8A01\",\"poAllPrice\":12.0,\"poPayType\":1,\"patientName\":\"李八\"}")
                .get("poNo").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayNeedFinanceResultActivity.class)
                .putExtra("poNo", poNo).putExtra("totalMoney", 12.0);
        Activity a = Robolectric.buildActivity(PayNeedFinanceResultActivity.class, intent).setup().get();
        TextView result = (TextView) a.findViewById(R.id.result_tv);
        // Ten rounds (about 250 ms) while the order is still unpaid. The empty result proves the
        // screen keeps waiting rather than showing a state early.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("", result.getText().toString());

        // Paying only now shows that the screen asks again and picks up the change.
        post("YibaoDopay", "13200000001", "{\"poNo\":\"" + poNo + "\",\"socialsecurityNO\":\"G45010288\"}");
        assertEquals("支付成功", waitForText(result));
        assertEquals(poNo, ((TextView) a.findViewById(R.id.tv_poNo)).getText().toString());
    }

    @Test
    public void thirdPartyResultFetchesItsOrder() throws Exception {
        // The order is paid before the screen opens, so its first request already finds it paid.
        post("ThirdYibaoDopay", "13200000002", "{\"poNo\":\"GY8A01\",\"socialsecurityNO\":\"G45010288\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisanfangPayResultActivity.class)
                .putExtra("poNo", "GY8A01").putExtra("appName", "药店").putExtra("totalMoney", 25.0);
        Activity a = Robolectric.buildActivity(DisanfangPayResultActivity.class, intent).setup().get();
        assertEquals("支付成功", waitForText((TextView) a.findViewById(R.id.text_payresult)));
        assertEquals("GY8A01", ((TextView) a.findViewById(R.id.order_id)).getText().toString());
        // Pay time is expected as yyyy-MM-dd HH:mm:ss.
        assertTrue(((TextView) a.findViewById(R.id.paytime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void unknownRegistrationShowsProcessing() throws Exception {
        // "GH8A99" is never created, so the platform cannot report it as paid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonResultActivity.class)
                .putExtra("registerRecordId", "GH8A99").putExtra("poNo", "GH8A99");
        Activity a = Robolectric.buildActivity(CommonResultActivity.class, intent).setup().get();
        assertEquals("订单处理中", waitForText((TextView) a.findViewById(R.id.result_success)));
    }
}
