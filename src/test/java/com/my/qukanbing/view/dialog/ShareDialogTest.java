/*
 * Checks ShareDialog with and without WeChat installed. Robolectric's package manager decides
 * whether the WeChat package is present, and each share request the dialog sends is appended to
 * WXAPIFactory.SENT, which both tests clear first and inspect afterwards.
 */
package com.my.qukanbing.view.dialog;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.my.qukanbing.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The share dialog hands the app's page to WeChat (chat or moments); without WeChat it says so. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void handsPageToWeChatChatAndMoments() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering a package named com.tencent.mm with Robolectric's package manager is all
        // this test does to make WeChat count as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // SENT is static and outlives a test, so it is cleared before counting.
        WXAPIFactory.SENT.clear();

        ShareDialog dialog = new ShareDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.iv_weixin).performClick();
        // A share closes the dialog, so it must be shown again before the moments button can be
        // clicked.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.iv_pengyou).performClick();

        assertEquals(2, WXAPIFactory.SENT.size());
        // The first request went to a chat session and carries the app's page address; the second
        // went to the timeline.
        SendMessageToWX.Req chat = WXAPIFactory.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("http://203.0.113.10:18013/index.jsp", chat.message.mediaObject.webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.SENT.get(1).scene);
    }

    @Test
    public void saysWhenWeChatIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXAPIFactory.SENT.clear();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.iv_weixin).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Without the package no request is sent at all; the toast is the only result.
        assertEquals(0, WXAPIFactory.SENT.size());
    }
}
