/*
 * Checks that AppointTimeDialog reports a half-day with no numbers through its callback's onFail.
 * numSource() fetches a number source from StandInServer by posting the same form the app sends,
 * so the dialog gets data in the shape the doctor page hands on. Picked records what the dialog
 * reports, and the test polls until a failure message arrives.
 */
package com.my.qukanbing.view.dialog;

import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.bean.DoctorTimes;
import com.my.qukanbing.bean.NumSource;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.familyMember.FamilySteps.Check;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;
import standin.StandInServer;

/** The appointment time picker refusing a half-day without numbers (its choice handed back: AppointActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class AppointTimeDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** The stand-in's number source NS12701 (doctor DR12701), as the doctor page hands it on. */
    private static NumSource numSource() throws Exception {
        // A NumeSearch request for doctor DR12701 over a date range wide enough to cover any slot
        // the server holds; it is sent form-encoded as the single field content.
        String body = "{\"head\":{\"code\":\"NumeSearch\"},\"content\":{\"doctorId\":\"DR12701\",\"startDate\":\"2000-01-01\",\"endDate\":\"2100-01-01\"}}";
        // setDoOutput(true) makes HttpURLConnection send a POST carrying the body written on the
        // next lines.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:7003/platform/action").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("content=" + URLEncoder.encode(body, "UTF-8")).getBytes("UTF-8"));
        // getInputStream sends the request and throws on an HTTP error status, so a failing server
        // fails the test here.
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        // Takes the first source of the first response item; an empty array at either level throws
        // IndexOutOfBoundsException.
        JsonObject source = reply.getAsJsonArray("responseItem").get(0).getAsJsonObject()
                .getAsJsonArray("numSourcelist").get(0).getAsJsonObject();
        return new Gson().fromJson(source, NumSource.class);
    }

    /**
     * Records what the dialog reports: the first load, a changed time and the failure message. The
     * other callbacks are left empty because the test does not check them.
     */
    static class Picked implements AppointTimeDialog.TimeCallback {
        DoctorTimes.RegDoctorTimesEntity first, changed;
        String fail;

        public void onBefore(BaseRequest request) {
        }

        public void onFail(ResponseBean jsonBean) {
            fail = jsonBean.getMsg();
        }

        public void onError(Call call, Response response, Exception e) {
        }

        public void onAfter(String s, Exception e) {
        }

        public void firstLoad(DoctorTimes.RegDoctorTimesEntity bean) {
            first = bean;
        }

        public void changeTime(DoctorTimes.RegDoctorTimesEntity bean) {
            changed = bean;
        }
    }

    @Test
    public void halfDayWithoutNumbers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Picked picked = new Picked();
        // The test calls nothing else on the dialog before waiting, so the constructor alone has
        // to start the request.
        new AppointTimeDialog(activity, picked, numSource(), 2);
        waitFor("refused", new Check() {
            public boolean done() {
                return picked.fail != null;
            }
        });
        assertEquals("该时段暂无号源", picked.fail);
    }
}
