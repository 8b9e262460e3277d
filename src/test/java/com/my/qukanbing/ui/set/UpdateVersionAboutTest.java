/*
 * Covers UpdateVersion and AboutActivity. The download test starts UpdateVersion with url, desc
 * and versionType extras, confirms the tips dialog, waits for the installer intent and reads the
 * saved file. The missing-address test starts UpdateVersion with an empty intent and expects a
 * toast and an immediate finish. The About test reads the QR image's pixels, decodes them with
 * ZXing and compares the text against a string resource, then clicks the image to open
 * ImageShower.
 */
package com.my.qukanbing.ui.set;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.my.qukanbing.R;
import com.my.qukanbing.ui.user.AccountSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UpdateVersion downloads the package it is given and hands it to the installer; About shows the app's QR code. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionAboutTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void downloadsPackageAndOpensInstaller() throws Exception {
        Intent intent = new Intent().putExtra("url", "download/qukanbing-1.1.apk")
                .putExtra("desc", "1. 新增消息提醒设置").putExtra("versionType", "0");
        final UpdateVersion activity = Robolectric.buildActivity(UpdateVersion.class, intent).setup().get();
        // The tips dialog is shown during setup, so it is already the latest dialog when the
        // activity is returned.
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.tv_update).performClick();
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                // peek leaves the intent queued, so getNextStartedActivity below can still take
                // it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("qukanbing android package, version 1.1",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // After handing the file to the installer, the activity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesMissingAddress() {
        // An empty intent carries no url extra, so the activity refuses during setup.
        UpdateVersion activity = Robolectric.buildActivity(UpdateVersion.class, new Intent()).setup().get();
        assertEquals("下载地址出错", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsQrCodeAndOpensItLarge() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ImageView qr = (ImageView) activity.findViewById(R.id.iv_qrcore);
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // TRY_HARDER has the reader search more thoroughly, so a rendered code that is small or
        // scaled still decodes.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        // The decoded text is compared with the string resource, not a literal, so the test
        // follows whatever that resource holds.
        assertEquals(activity.getString(R.string.about_qrcode_url), text);

        qr.performClick();
        assertEquals(ImageShower.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
