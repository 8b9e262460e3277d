/*
 * Covers UserInfoActivity's avatar upload and its name check. The upload test registers a user,
 * picks a picture through PictureSelectorActivity from the album choice and feeds the picker's
 * result back. It then fetches the avatar from the main platform address plus the stored photo
 * path. That file is compared byte for byte with the compressed file the picker returned.
 */
package com.my.qukanbing.ui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.my.qukanbing.R;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.util.Dao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void uploadsAvatarFromPicker() throws Exception {
        AccountSteps.register("13800000031", "abc123");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.ll_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rem_down).performClick(); // 从相册选择

        // The album choice starts the picker for a result. The picker is built from that request
        // and its result returned with receiveResult, as on a real return.
        ShadowActivity.IntentForResult toPicker = shadowOf(info).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, toPicker.intent).setup().get();
        shadowOf(info).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AccountSteps.waitForToast("头像上传成功");
        // The address the app shows the avatar from serves the uploaded picture.
        String uploaded = PictureSelector.obtainMultipleResult(shadowOf(picker).getResultIntent()).get(0).getCompressPath();
        // The photo path kept in the user Dao is appended to getMainplatformIp() to form the
        // address.
        URL served = new URL(RequestParams.getMainplatformIp() + Dao.getInstance("user").getString(info, "photo"));
        assertArrayEquals(Files.readAllBytes(Paths.get(uploaded)), served.openStream().readAllBytes());
    }

    @Test
    public void refusesEmptyName() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Only the ID number is typed, so the refusal names the empty name.
        AccountSteps.type(info, R.id.et_cardId, "450102198802021240");
        info.findViewById(R.id.btn_next).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
    }
}
