package com.my.qukanbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.my.qukanbing.ui.main.SplashActivity;
import com.my.qukanbing.ui.main.WelcomeActivity;
import com.my.qukanbing.util.Dao;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/** The README's start command: the program started as its users start it, from SplashActivity with the stand-in server beside it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** This class draws real pixels in a sandbox of its own: a server started there makes way for the other tests'. */
    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** Launches SplashActivity from the launcher and lets its logo animation run to its end. */
    static SplashActivity launch() {
        // An installed app carries its signing certificate (SplashActivity reads its MD5).
        PackageInfo own = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Set before the splash is built, since it reads the signature as it starts.
        own.signatures = new Signature[]{new Signature("0123456789abcdef")};
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent makes SplashActivity start as it does from the home screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Two seconds of looper time let the logo animation end and the next screen be started.
        // Less leaves nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** Starts the screen that the given screen opened last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Each call takes the next recorded intent off the queue, so a second call gives a later
        // one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Robolectric only records starts, so the started screen is built here by hand.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The first run goes through the guide to the main page with its tabs; a later run goes straight there. */
    @Test
    public void firstRunShowsTheGuideThenMainLaterRunsGoStraightThere() throws Exception {
        // Removing firstEntry makes this a first run, whatever earlier tests stored.
        Dao.getInstance("showGuidance").del(RuntimeEnvironment.getApplication(), "firstEntry");
        SplashActivity splash = launch();
        // The guide is started for a result, so it sits in the for-result queue, not the plain
        // one.
        Intent guide = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewpager);
        // The enter button is pressed on the last page, as the guide expects.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        welcome.findViewById(R.id.btn_enter).performClick();
        assertTrue(welcome.isFinishing());
        System.out.println("start: first run reached " + guide.getComponent().getShortClassName());
        // The guide's result is handed back by hand, since nothing delivers it to the splash here.
        shadowOf(splash).receiveResult(guide, shadowOf(welcome).getResultCode(), null);
        MainActivity main = follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        String[] tabs = showTabs(main);
        System.out.println("start: first run reached MainActivity, tabs " + String.join(" ", tabs));
        // The path is relative to the working directory of the test run.
        savePicture(main, new File("target/main-page.png"));

        // The guide has recorded firstEntry, so this launch skips it.
        SplashActivity again = launch();
        MainActivity main2 = follow(again, MainActivity.class);
        assertTrue(again.isFinishing());
        System.out.println("start: later run reached MainActivity straight");
        // The first back press on the main page only warns.
        main2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The warning toast is checked before isFinishing. A second press would exit.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main2.isFinishing());
    }

    /** Clicks through the five tabs and back to the first; gives the names of the fragments shown. */
    static String[] showTabs(MainActivity main) {
        // Ends on the doctor tab again, so the page is left on its first tab and that tab is
        // checked twice.
        int[] ids = {R.id.btn_godoctor, R.id.btn_shoppingmed, R.id.btn_si, R.id.btn_healthy, R.id.btn_mine, R.id.btn_godoctor};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.findViewById(ids[i]).isSelected());
            // Rebuilt after every click, since a tab's fragment may only exist once its tab has
            // been opened.
            android.support.v4.app.Fragment[] all = {main.goDoctorFragment, main.shoppingMedFragment, main.siFragment,
                    main.healthyFragment, main.mineFragment, main.mineFragmentold};
            for (android.support.v4.app.Fragment f : all) {
                // A tab counts as shown only through a visible fragment. None visible leaves null
                // and fails below.
                if (f.isVisible()) {
                    shown[i] = f.getClass().getSimpleName();
                }
            }
            assertNotNull(shown[i]);
        }
        return shown;
    }

    /** Draws the screen into a PNG (real pixels when robolectric.properties sets graphicsMode=NATIVE). */
    static void savePicture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Falls back to 480×800 when the view was never laid out, since a zero-size bitmap cannot
        // be made.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("start: picture of the main page in " + file.getPath());
    }
}
