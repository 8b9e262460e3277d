/*
 * Tests the visit-card detail screen of a family member. The test builds a new account, adds a
 * child member and a visit card for that member through the platform, signs in, and opens the
 * screen with the card as an intent extra. It checks the shown name, hospital and card number. It
 * then confirms a delete and expects the screen to finish with result code 2. A second delete of
 * the same card must end in the server's not-found toast.
 */
package com.my.qukanbing.ui.familyMember;

import static com.my.qukanbing.ui.familyMember.FamilySteps.account;
import static com.my.qukanbing.ui.familyMember.FamilySteps.dialog;
import static com.my.qukanbing.ui.familyMember.FamilySteps.post;
import static com.my.qukanbing.ui.familyMember.FamilySteps.signIn;
import static com.my.qukanbing.ui.familyMember.FamilySteps.text;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFinished;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.JiuZhenKaBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** A family member's visit card: shown with its number, and deleted (addMedicareNo func 03). */
@RunWith(RobolectricTestRunner.class)
public class JiuZhenCardInfoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * The name and card-number extras are fixed to match the member added in the test; the card
     * JSON becomes a JiuZhenKaBean so it can travel as an extra.
     */
    private static JiuZhenCardInfoActivity open(JsonObject card) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiuZhenCardInfoActivity.class);
        intent.putExtra("jiuZhenKaBean", new Gson().fromJson(card, JiuZhenKaBean.class));
        intent.putExtra("patientName", "陈小宝");
        intent.putExtra("cardId", "450102201505051314");
        return Robolectric.buildActivity(JiuZhenCardInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsAndDeletesTheCard() throws Exception {
        // A null medicareNo means the account gets no insurance card; only a name and card id are
        // set.
        JsonObject account = account("13100000003", "陈九", "450102198804041313", null);
        // The reply's id links the visit card below to this member.
        JsonObject member = post("FamilyMembers", account, "{\"action\":\"add\",\"patientName\":\"陈小宝\",\"cardId\":"
                + "\"450102201505051314\",\"relation\":\"儿子\",\"mobile\":\"\",\"headNo\":1,\"authorize\":0}");
        // func 01 adds the card; its reply is the card the screen shows and later deletes.
        JsonObject card = post("addMedicareNo", account, "{\"func\":\"01\",\"cityCode\":\"450100\",\"cityName\":\"南宁市\","
                + "\"hospitalId\":131,\"hospitalName\":\"南宁市第八人民医院\",\"medicareNo\":\"MZ1313\",\"memberId\":"
                + member.get("id") + ",\"cardNo\":\"450102201505051314\"}");
        signIn(account);

        JiuZhenCardInfoActivity screen = open(card);
        assertEquals("陈小宝", text(screen, R.id.tv_username));
        assertEquals("南宁市第八人民医院", text(screen, R.id.tv_hospitalname));
        assertEquals("MZ1313", text(screen, R.id.tv_menzhen));
        // righttext starts the delete, and the message dialog's OK button confirms it.
        screen.findViewById(R.id.righttext).performClick();
        dialog().findViewById(R.id.dialog_util_ok).performClick();
        waitFinished(screen);
        // A successful delete finishes the screen with result code 2.
        assertEquals(2, shadowOf(screen).getResultCode());

        // A new screen with the same, already deleted card: this time the delete is refused and
        // the error text with code 4012 comes back as a toast.
        JiuZhenCardInfoActivity again = open(card);
        again.findViewById(R.id.righttext).performClick();
        dialog().findViewById(R.id.dialog_util_ok).performClick();
        waitToast("就诊卡不存在(4012)");
    }
}
