/*
 * Checks what start-up has already set through InitApp: the constants, the stored city, the city
 * database, and the re-login rule. That rule records the app's version code, keeps the user logged
 * in while the code is unchanged, and on a new code logs the user out once and broadcasts the
 * logout to the main page. A second test checks that a database path that cannot be opened stops
 * InitApp.init with an Error.
 */
package com.my.qukanbing.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.db.DatabaseHelper;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitAppTest {

    @Test
    public void startUpLoadsSettingsCityDatabaseAndForcesOneReLogin() throws Exception {
        // BaseApplication has run InitApp as the app started
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.app_name), Constants.APP_NAME);
        // The host and access URLs are the loopback address, so every request made in tests goes
        // to a local server.
        assertEquals("http://127.0.0.1:7003/", Constants.HOST_URLS);
        assertEquals("platform/action", Constants.actionUrl);
        City city = UserUtils.getCity(app);
        assertEquals("450100", city.getCityId());
        assertEquals("南宁市", city.getCity());
        assertEquals("http://127.0.0.1:7003/", Constants.accessUrl);
        // The lookup reads the city database that start-up copied in, so a match here shows the
        // copy worked.
        assertEquals("南宁市", new DatabaseHelper(app).cityNameByCode("450100"));

        // the first start of version 1 records it; later starts keep the user logged in
        InitApp.getInstance().checkReLogin(app);
        logIn(app);
        // The same version code a second time leaves the login alone.
        InitApp.getInstance().checkReLogin(app);
        assertTrue(UserUtils.isLogined(app));

        // version 2 arrives: logged out once, the main screen told
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Raising versionCode on the package info that the package manager returns makes the next
        // check see a new version.
        info.versionCode = 2;
        InitApp.getInstance().checkReLogin(app);
        assertFalse(UserUtils.isLogined(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, because start-up may have sent others before it.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(BroadCastUtil.ACTION_MAIN, last.getAction());
        assertEquals(BroadCastUtil.ACTION_MAIN_LOGOUT, last.getIntExtra("key", 0));
        logIn(app);
        // Version 2 is now recorded, so logging in again is not undone.
        InitApp.getInstance().checkReLogin(app);
        assertTrue(UserUtils.isLogined(app));
    }

    @Test
    public void noRoomForTheDatabaseStopsStartUp() {
        Application app = RuntimeEnvironment.getApplication();
        File db = app.getDatabasePath("citydata.db");
        // delete must succeed, so the database file exists after start-up; a directory in its
        // place then makes opening fail.
        assertTrue(db.delete());
        assertTrue(db.mkdir());
        try {
            InitApp.getInstance().init(app, false);
            fail();
        } catch (Error e) {
            assertEquals("Unable to create database", e.getMessage());
        }
    }

    private static void logIn(Application app) {
        // Saving a user with an id and mobile number is enough to make isLogined true, which is
        // checked at once.
        User user = new User();
        user.getUser().setUserId("core-1");
        user.getUser().setMobileNo("13900000001");
        UserUtils.saveUser(app, user);
        assertTrue(UserUtils.isLogined(app));
    }
}
