package com.my.qukanbing.ui.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hisign.CTID.facelivedetection.CTIDLiveDetectActivity;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.UserUtils;
import com.solraLin.androidsm2.ui.AutheActivity;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;

import standin.StandInServer;

/**
 * The social-security card: SheBaoKaActivity (SignData, the certificate through CardTools, the identity
 * QR code, the card's chat notice), SheBaoKaBindConfirmActivity (the real card data, binding it) and
 * GuaShiActivity (reporting the card lost).
 */
@RunWith(RobolectricTestRunner.class)
public class SheBaoKaActivityTest {
    /**
     * ID number given to the real-named account, used both as cardId in UserDataUpadte and in its
     * medicareCardInfo record.
     */
    static final String ID = "45010219920505003X";
    /** Platform accounts as the account and real-name jobs leave them (the Login reply). */
    private static JsonObject realNamed;
    /**
     * Registered and logged in but never sent UserDataUpadte or medicareCardInfo, so the platform
     * has no name or card data for it.
     */
    private static JsonObject notRealNamed;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started first, because account() posts to the server straight away.
        StandInServer.start();
        // Accounts are made only while realNamed is still null, so a repeated run of this method
        // reuses them rather than registering the same phone numbers again.
        if (realNamed == null) {
            realNamed = account("13400000001", true);
            notRealNamed = account("13400000002", false);
        }
    }

    /**
     * Posts one platform action and returns its response object. It fails the test unless
     * errorcode is "0", and the assertion message carries the action code and the whole reply.
     */
    private static JsonObject post(String code, JsonObject user, String content) throws Exception {
        // With a user, the head also carries username (the userId) and sessionkey (the
        // access_token) from a Login reply. With null it adds nothing, as for sendSmsCode,
        // RegisterUser and Login.
        String head = user == null ? "" : ",\"username\":\"" + user.getAsJsonObject("user").get("userId").getAsString()
                + "\",\"sessionkey\":\"" + user.get("access_token").getAsString() + "\"";
        // content is spliced in unquoted, so callers must pass it as ready-made JSON text.
        String body = "{\"head\":{\"code\":\"" + code + "\"" + head + "},\"content\":" + content + "}";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:7003/platform/action").openConnection();
        c.setDoOutput(true);
        // The envelope goes as a single URL-encoded form field named content; writing to the
        // output stream sends it as a POST.
        c.getOutputStream().write(("content=" + URLEncoder.encode(body, "UTF-8")).getBytes("UTF-8"));
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        assertEquals(code + ": " + reply, "0", reply.get("errorcode").getAsString());
        return reply.getAsJsonObject("response");
    }

    /**
     * Builds an account step by step and returns its Login reply: an SMS code is requested first,
     * then RegisterUser uses the same phone and password.
     */
    private static JsonObject account(String phone, boolean realName) throws Exception {
        String login = "{\"mobileNo\":\"" + phone + "\",\"password\":\"card123\"}";
        post("sendSmsCode", null, "{\"phone\":\"" + phone + "\",\"funCode\":\"02\"}");
        JsonObject u = post("RegisterUser", null, login);
        // Only the real-named account gets a name with ID and a medicare card (G45010236 in
        // 450100), which the card and binding screens later show.
        if (realName) {
            post("UserDataUpadte", u, "{\"patientName\":\"赵六\",\"cardId\":\"" + ID + "\"}");
            post("medicareCardInfo", u, "{\"cardId\":\"" + ID + "\",\"medicareNo\":\"G45010236\",\"cityId\":\"450100\"}");
        }
        // Logging in last gives the reply the access_token and user fields that post and signIn
        // read.
        return post("Login", null, login);
    }

    /** Signs the app in as that account; name, if given, stands in for the account's own. */
    private static void signIn(JsonObject account, String name) {
        // Gson maps the Login reply straight onto User, so User's field names must match the
        // reply's keys.
        User user = new Gson().fromJson(account, User.class);
        if (name != null) {
            // Changes only the locally stored name; the platform keeps 赵六 for this ID, which is
            // how the mismatch cases arise.
            user.getFamilyMember().setPatientName(name);
        }
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    private static void signIn() {
        signIn(realNamed, null);
    }

    /** Runs the card screen and the CardTools screens it opens until the QR code or a dialog shows. */
    private static SheBaoKaActivity openCard() throws Exception {
        SheBaoKaActivity card = Robolectric.buildActivity(SheBaoKaActivity.class).setup().get();
        ImageView ewm = (ImageView) card.findViewById(R.id.ewm);
        // At most 400 rounds of 25 ms, about 10 s, stopping as soon as the QR image is set or a
        // DialogUtil message is up.
        for (int i = 0; i < 400 && ewm.getDrawable() == null && !messageShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each activity the card screen starts is built from its own intent, found by class
            // name, so its work also runs inside this loop.
            Intent next = shadowOf(card).getNextStartedActivity();
            if (next != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Robolectric.buildActivity(screen, next).setup();
            }
            // The sleep lets background work post back to the main looper before the next idle().
            Thread.sleep(25);
        }
        return card;
    }

    /**
     * The bitmap's ARGB pixels feed an RGBLuminanceSource, HybridBinarizer turns them into black
     * and white, and QRCodeReader decodes the result.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code; decode throws when no code
        // is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** DialogUtil's dialog is up (the loading dialog doesn't count). */
    private static boolean messageShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The loading dialog has no dialog_util_msg view, so on its own it never ends a waiting
        // loop.
        return d != null && d.isShowing() && d.findViewById(R.id.dialog_util_msg) != null;
    }

    private static String dialogText(int id) {
        // With no dialog shown yet, getLatestDialog gives null and this ends in a
        // NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void appliesForCardShowsIdentityCodeAndChatNotice() throws Exception {
        signIn();
        SheBaoKaActivity card = openCard();
        // The card flow stores the signing userId under signuser in the user Dao.
        assertEquals(realNamed.getAsJsonObject("user").get("userId").getAsString(),
                Dao.getInstance("user").getData(card, "signuser"));
        String text = decode((ImageView) card.findViewById(R.id.ewm));
        // Decoded text must be 32 lowercase hex characters, then ^^, then at least one more
        // character.
        assertTrue(text, text.matches("[0-9a-f]{32}\\^\\^.+"));
        assertEquals("赵六", ((TextView) card.findViewById(R.id.username)).getText().toString());

        // the platform's chat notice about the card: URL-encoded JSON from t_admin
        TIMCustomElem elem = new TIMCustomElem();
        // The notice's data is URL-encoded JSON bytes, and its title and message are what the
        // dialog must show.
        elem.setData(URLEncoder.encode("{\"success\":false,\"title\":\"扫码提示\",\"message\":\"该二维码已过期\"}", "UTF-8").getBytes());
        TIMMessage msg = new TIMMessage();
        msg.setSender("t_admin");
        msg.addElement(elem);
        TIMManager.getInstance().receive(msg);
        assertEquals("扫码提示", dialogText(R.id.dialog_util_title));
        assertEquals("该二维码已过期", dialogText(R.id.dialog_util_msg));
    }

    @Test
    public void personNotInRegisterGetsNoCard() throws Exception {
        // The stored name 王五 differs from the 赵六 the platform holds for this ID, so the card
        // application is refused.
        signIn(realNamed, "王五");
        openCard();
        // The refusal shows as a DialogUtil message, which is also what ends openCard's loop.
        assertEquals("申请电子社保卡失败:未找到人员信息", dialogText(R.id.dialog_util_msg));
    }

    /** Taps 挂失 on GuaShiActivity and runs the module's face check and loss, answering the face camera, until the result shows. */
    private static String reportLoss() throws Exception {
        GuaShiActivity guashi = Robolectric.buildActivity(GuaShiActivity.class).setup().get();
        // The click starts AutheActivity, which is taken from the started-activity queue and built
        // with that intent.
        guashi.findViewById(R.id.si_button).performClick();
        Activity authe = Robolectric.buildActivity(AutheActivity.class, shadowOf(guashi).getNextStartedActivity()).setup().get();
        // AutheActivity asks the face camera for a result. CTIDLiveDetectActivity is built from
        // that request, and its result code and data are fed back with receiveResult, as on a real
        // return.
        ShadowActivity.IntentForResult camera = shadowOf(authe).getNextStartedActivityForResult();
        Activity ctid = Robolectric.buildActivity(CTIDLiveDetectActivity.class, camera.intent).setup().get();
        shadowOf(authe).receiveResult(camera.intent, shadowOf(ctid).getResultCode(), shadowOf(ctid).getResultIntent());
        // Allows about 10 s for the face check and the loss call to end in a DialogUtil message.
        for (int i = 0; i < 400 && !messageShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return dialogText(R.id.dialog_util_msg);
    }

    @Test
    public void reportsCardLostAfterFaceCheck() throws Exception {
        signIn();
        // The card is applied for first, so a card exists to report lost.
        openCard();
        assertEquals("挂失成功", reportLoss());
    }

    @Test
    public void lossRefusedWhenFaceDoesNotMatch() throws Exception {
        // With the mismatched name and no card applied for, the refusal of the face check is the
        // message shown.
        signIn(realNamed, "王五");
        assertEquals("人脸认证失败", reportLoss());
    }

    /**
     * Builds the binding screen and polls up to 200 times at 25 ms, about 5 s, until the card
     * number is filled in or a toast appears.
     */
    private static SheBaoKaBindConfirmActivity openBind() throws Exception {
        SheBaoKaBindConfirmActivity bind = Robolectric.buildActivity(SheBaoKaBindConfirmActivity.class).setup().get();
        TextView card = (TextView) bind.findViewById(R.id.visitcard_num);
        for (int i = 0; i < 200 && card.length() == 0 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return bind;
    }

    @Test
    public void showsRealCardDataAndConfirmsBinding() throws Exception {
        signIn();
        SheBaoKaBindConfirmActivity bind = openBind();
        // The fields echo account(): the name comes from UserDataUpadte and the card number and
        // city from medicareCardInfo. No financial account was given, so 暂无 shows.
        assertEquals("赵六", ((TextView) bind.findViewById(R.id.name)).getText().toString());
        assertEquals("G45010236", ((TextView) bind.findViewById(R.id.visitcard_num)).getText().toString());
        assertEquals("450100", ((TextView) bind.findViewById(R.id.overall)).getText().toString());
        assertEquals("暂无", ((TextView) bind.findViewById(R.id.financial_account)).getText().toString());

        bind.findViewById(R.id.bing).performClick();
        // Polls until the screen finishes, which only happens once the binding call has returned.
        for (int i = 0; i < 200 && !bind.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Asks the platform itself through realUserInfo; visitcardIsBing must be 1, so the binding
        // was stored and not only shown.
        assertEquals(1, post("realUserInfo", realNamed, "{\"mflag\":0,\"uflag\":0}").get("visitcardIsBing").getAsInt());
    }

    @Test
    public void accountWithoutRealNameHasNoCardToBind() throws Exception {
        signIn(notRealNamed, null);
        openBind();
        // For the account without real-name data, the platform's error 2001 arrives as a toast,
        // which also ended openBind's wait.
        assertEquals("未查询到社保卡信息，请先完成实名认证(2001)", ShadowToast.getTextOfLatestToast());
    }
}
