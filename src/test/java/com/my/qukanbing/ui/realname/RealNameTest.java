/*
 * Runs the real-name screens the way the app starts them, against StandInServer. signUp registers
 * a user through post and saves them locally as signed in. Each test then builds one screen,
 * triggers a choice, and follows the started intents with next. idle, waitToast, dialogMessage and
 * next poll the main looper with 25 ms real sleeps for at most 200 rounds. Picker, face camera and
 * face-check screens are built with Robolectric, and their results are handed back to the caller.
 */
package com.my.qukanbing.ui.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hisign.CTID.facelivedetection.CTIDLiveDetectActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.UserUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.RealNameCodes;
import standin.StandInServer;

/** The real-name jobs: hand-held ID photo, face check, Zhima certification, medicare card, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void devModeOff() {
        // Constants.dev is static, so it is turned off after every test whether or not the test
        // set it.
        Constants.dev = false;
    }

    /**
     * kv holds alternating keys and values, so an odd count throws. For example, "phone", p,
     * "funCode", "02" becomes the content {"phone":p,"funCode":"02"}. Unlike the pay tests' post,
     * the errorcode is not checked and the whole reply is returned.
     */
    private static JsonObject post(String code, String userId, String session, String... kv) throws Exception {
        JsonObject head = new JsonObject();
        head.addProperty("code", code);
        head.addProperty("username", userId);
        head.addProperty("sessionkey", session);
        JsonObject content = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            content.addProperty(kv[i], kv[i + 1]);
        }
        JsonObject all = new JsonObject();
        all.add("head", head);
        all.add("content", content);
        Request request = new Request.Builder().url("http://127.0.0.1:7003/" + Constants.actionUrl)
                .post(new FormBody.Builder().add("content", all.toString()).build()).build();
        // The call is synchronous on the test thread, so the server has answered before this
        // method returns.
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** Registers a user at the platform with name and ID number (as an earlier session did) and keeps them signed in here. */
    private static void signUp(String phone, String name, String cardId) throws Exception {
        // An SMS code is requested before RegisterUser, in the order the app itself uses.
        post("sendSmsCode", null, null, "phone", phone, "funCode", "02");
        JsonObject reply = post("RegisterUser", null, null, "mobileNo", phone,
                "password", ComUtil.getMD5Str("rn-pass1").toLowerCase()).getAsJsonObject("response");
        String userId = reply.getAsJsonObject("user").get("userId").getAsString();
        // The access_token serves as the session key for the profile update and is saved locally
        // as the openid.
        String openid = reply.get("access_token").getAsString();
        post("UserDataUpadte", userId, openid, "patientName", name, "cardId", cardId);
        User user = new User();
        user.getUser().setUserId(userId);
        user.getUser().setOpenid(openid);
        user.getUser().setMobileNo(phone);
        user.getUser().setIsReal(1);
        user.getFamilyMember().setPatientName(name);
        user.getFamilyMember().setCardId(cardId);
        // Saving the user makes the screens built afterwards treat this user as signed in with the
        // given name and card id.
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    /** Waits (max ~5 s) for the screen to start its next screen, and returns that screen's intent. */
    private static Intent next(Activity screen) throws InterruptedException {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Checks once before idling, so a screen that is already started is returned at once.
        for (int i = 0; i < 200 && intent == null; i++) {
            idle();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("no screen started", intent);
        return intent;
    }

    private static void waitToast(String text) throws InterruptedException {
        // text.equals stays false while no toast has been shown, so the loop keeps polling.
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits (max ~5 s) for a DialogUtil dialog and returns its message. */
    private static String dialogMessage() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog that has dialog_util_msg counts. Any other dialog is skipped
            // until the rounds run out.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_util_msg) != null) {
                return ((TextView) dialog.findViewById(R.id.dialog_util_msg)).getText().toString();
            }
            idle();
        }
        throw new AssertionError("no dialog");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneCodeThenHandheldPhotoGoesUnderReview() throws Exception {
        signUp("13700000001", "陈明", "450103199003030045");
        Constants.dev = true;
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        // smbean is filled once the server's reply arrives. item3 and the later status check read
        // it.
        for (int i = 0; i < 200 && type.smbean == null; i++) {
            idle();
        }
        type.item3(null);
        PhoneVerActivity phone = Robolectric.buildActivity(PhoneVerActivity.class, next(type)).setup().get();
        phone.findViewById(R.id.btn_gain).performClick();
        waitToast("获取验证码成功");
        EditText code = (EditText) phone.findViewById(R.id.ver_code);
        // The wrong code "1" is refused synchronously by a toast, before any screen starts.
        code.setText("1");
        phone.findViewById(R.id.next).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // RealNameCodes.smsTo reads back the code that the server sent to this phone.
        code.setText(RealNameCodes.smsTo("13700000001"));
        phone.findViewById(R.id.next).performClick();

        IDCardInHandVerActivity hint = Robolectric.buildActivity(IDCardInHandVerActivity.class, next(phone)).setup().get();
        hint.next(null);
        UploadIDCardDataActivity upload = Robolectric.buildActivity(UploadIDCardDataActivity.class, next(hint)).setup().get();
        assertEquals("陈明", text(upload, R.id.tv_name));
        upload.next(null);
        assertEquals("请上传本人与证件合照", ShadowToast.getTextOfLatestToast());

        upload.findViewById(R.id.ll_paizhao).performClick();
        // btn_rem_down in the photo-choice dialog opens the picker for result with request code
        // 188.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rem_down).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        // The picker's result is handed back. The next line discards any screen started while the
        // picture was handled, so next(upload) later returns the screen that upload.next starts.
        shadowOf(upload).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(upload).getNextStartedActivity();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.rl_repaizhao).getVisibility());
        upload.next(null);
        assertEquals(ResultActivity.class.getName(), next(upload).getComponent().getClassName());

        // the platform now holds the photo under review
        TypeActivity again = Robolectric.buildActivity(TypeActivity.class).setup().get();
        for (int i = 0; i < 200 && again.smbean == null; i++) {
            idle();
        }
        assertEquals("审核中", text(again, R.id.shenhe_status));
        ShenheResultActivity review = Robolectric.buildActivity(ShenheResultActivity.class,
                new Intent().putExtra("data", again.smbean)).setup().get();
        assertEquals("审核中", text(review, R.id.tv_result));
    }

    /** Runs the face-check screens CardTools opens from the type screen, answering the face camera. */
    private static void faceCheck(TypeActivity type) throws Exception {
        // item1 starts a screen whose class is only known from the intent, so it is loaded by name
        // and built with that intent.
        type.item1(null);
        Intent intent = next(type);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        // That screen opens the face camera for result. CTIDLiveDetectActivity is built with the
        // same intent and its result is passed back.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Activity ctid = Robolectric.buildActivity(CTIDLiveDetectActivity.class, camera.intent).setup().get();
        shadowOf(screen).receiveResult(camera.intent, shadowOf(ctid).getResultCode(), shadowOf(ctid).getResultIntent());
        // The face-check screen finishes once the check is done. Up to 200 idle rounds are
        // allowed.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            idle();
        }
    }

    @Test
    public void faceCheckLeadsToMedicareCardEntry() throws Exception {
        signUp("13700000002", "王芳", "450103199201010010");
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        faceCheck(type);
        // A registered person passes the face check and is sent on to the medicare card entry.
        assertEquals(ShiMingInfo2Activity.class.getName(), next(type).getComponent().getClassName());
    }

    @Test
    public void faceCheckOfPersonNotInRegisterIsRefused() throws Exception {
        signUp("13700000003", "黄磊", "450103198707070059");
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        faceCheck(type);
        // For this identity the platform refuses, and its reason appears in a DialogUtil dialog
        // titled 认证结果.
        assertEquals("身份认证失败:DN未查到", dialogMessage());
        assertEquals("认证结果", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_title)).getText().toString());
    }

    @Test
    public void zhimaCertificationThenQuery() throws Exception {
        signUp("13700000004", "赵强", "450103198808080029");
        Constants.dev = true;
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        // item4 goes through Alipay, and without the app installed the code offers the install
        // dialog.
        type.item4(null);
        // no Alipay app here: the code offers to install it
        assertEquals("支付宝未安装", dialogMessage());

        // Zhima sends the user back to miyee:// and the query confirms the certification, also when
        // the process ended meanwhile (its static order number is empty again)
        Field bizNo = TypeActivity.class.getDeclaredField("bizNo");
        bizNo.setAccessible(true);
        bizNo.set(null, "");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("miyee://?params=done"));
        assertEquals(TypeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        TypeActivity back = Robolectric.buildActivity(TypeActivity.class, link).setup().get();
        Intent result = next(back);
        assertEquals(ShiMingInfo2Activity.class.getName(), result.getComponent().getClassName());
        // zmface "1" marks that the identity was confirmed by Zhima.
        assertEquals("1", result.getStringExtra("zmface"));
    }

    @Test
    public void zhimaQueryOfPersonNotInRegisterShowsPlatformMessage() throws Exception {
        signUp("13700000005", "周婷", "450103199309090067");
        Constants.dev = true;
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        type.item4(null);
        // Waits for the install dialog only, so item4 has finished before the return link is
        // opened.
        dialogMessage();
        TypeActivity back = Robolectric.buildActivity(TypeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("miyee://?params=done"))).setup().get();
        ShiMingResultActivity result = Robolectric.buildActivity(ShiMingResultActivity.class, next(back)).setup().get();
        assertEquals("芝麻认证未通过：身份信息不符", text(result, R.id.tv_result));
    }

    @Test
    public void medicareCardMakesUserRealNamedAfterLoginAgain() throws Exception {
        signUp("13700000006", "刘洋", "450103199505050038");
        ShiMingInfoActivity info = Robolectric.buildActivity(ShiMingInfoActivity.class).setup().get();
        assertEquals("刘洋", text(info, R.id.name));
        info.findViewById(R.id.next).performClick();
        assertEquals(TypeActivity.class.getName(), next(info).getComponent().getClassName());

        ShiMingInfo2Activity card = Robolectric.buildActivity(ShiMingInfo2Activity.class).setup().get();
        // cbd is filled from the server. Until then the insured-area choice is empty.
        for (int i = 0; i < 200 && card.cbd.isEmpty(); i++) {
            idle();
        }
        assertEquals("南宁", text(card, R.id.canbaodi1));
        card.findViewById(R.id.next).performClick();
        // An empty card number is refused by a toast before any request is sent.
        assertEquals("请输入社会保障卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.shebaokano)).setText("G45010303");
        card.findViewById(R.id.next).performClick();
        ShiMingResultActivity result = Robolectric.buildActivity(ShiMingResultActivity.class, next(card)).setup().get();
        assertEquals("实名认证成功!", text(result, R.id.tv_result));

        // done: the app signs out so the next login brings the card and insured area
        result.findViewById(R.id.back).performClick();
        // Leaving the result screen signs out and opens LoginActivity, so the next login reloads
        // the user.
        Intent login = next(result);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.userName)).setText("13700000006");
        ((EditText) screen.findViewById(R.id.paw)).setText("rn-pass1");
        screen.findViewById(R.id.btn_login).performClick();
        // Polls until the saved user is marked real-named. The card number and overall area then
        // come from the platform's login reply.
        for (int i = 0; i < 200 && !UserUtils.isRealname(screen); i++) {
            idle();
        }
        User user = UserUtils.getUser(screen);
        assertEquals("G45010303", user.getRealUserInfo().getVisitcardNum());
        assertEquals("450100", user.getRealUserInfo().getOverallArea());
    }
}
