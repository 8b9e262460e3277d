/*
 * Robolectric tests of MainActivity's insurance tab against the local server. The private signIn()
 * writes a real-named user straight into the app's store without contacting the server, while
 * webEntriesOpenPagesOnTheStandIn signs in a FamilySteps platform account. tab() clicks the
 * insurance button and climbs from a known label up to the fragment's root. tile() finds grid
 * cells by title across every pager page, and rows() waits for si_list to fill. Tests assert on
 * the class or url of the next started Intent, and two of them reset TmpIntentUtil's function name
 * at the end.
 */
package com.my.qukanbing.main;

import static com.my.qukanbing.ui.familyMember.FamilySteps.dialog;
import static com.my.qukanbing.ui.familyMember.FamilySteps.idle;
import static com.my.qukanbing.ui.familyMember.FamilySteps.next;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFinished;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belriza.android.nanningauth.sdk.open.AuthRequest;
import com.my.qukanbing.MainActivity;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.MyGridViewBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.auth.AuthActivity;
import com.my.qukanbing.ui.familyMember.FamilySteps;
import com.my.qukanbing.ui.familyMember.FamilySteps.Check;
import com.my.qukanbing.ui.si.CBDActivity;
import com.my.qukanbing.ui.si.JingbanStoreActivity;
import com.my.qukanbing.ui.si.PasswordManagerActivity;
import com.my.qukanbing.ui.si.PersonDocActivity;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.ui.si.shiye.ShiyeActivity;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.util.TmpIntentUtil;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

/** The insurance tab of the main page (accounts 1210000xxxx): its grid, the card, authorization, the insured place, its web pages, the log-in checks. */
@RunWith(RobolectricTestRunner.class)
public class SiTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** A real-named user (张三, insured in Nanning) who has not chosen an insured place yet. */
    private static void signIn() {
        // The nested user and family-member objects are filled directly; no insured place is set,
        // so the tab shows its placeholder.
        User user = new User();
        user.getUser().setUserId("11d-001");
        user.getUser().setMobileNo("12100000001");
        user.getUser().setIsReal(1);
        user.getUser().setBindFlag(1);
        user.setAccess_token("11d-token");
        user.getFamilyMember().setPatientName("张三");
        user.getFamilyMember().setCardId("450102199003071238");
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    /** The root view of the insurance tab inside the main page. */
    private static View tab(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_si).performClick();
        idle();
        View root = main.findViewById(R.id.text_yibaocity);
        // Climbs parent by parent until the next parent is fragment_container, so the view
        // returned is the tab fragment's root, whatever depth the label sits at.
        while (((View) root.getParent()).getId() != R.id.fragment_container) {
            root = (View) root.getParent();
        }
        return root;
    }

    /** Taps the grid tile with that title (the grid pages sit in the tab's pager). */
    private static void tile(View tab, String title) {
        ViewGroup pager = (ViewGroup) tab.findViewById(R.id.circleviewpager);
        // Scans each page's adapter in order and clicks the first tile whose title matches; a
        // title that is found nowhere fails the test with AssertionError.
        for (int p = 0; p < pager.getChildCount(); p++) {
            GridView grid = (GridView) pager.getChildAt(p);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (title.equals(((MyGridViewBean) grid.getAdapter().getItem(i)).getTitle())) {
                    grid.performItemClick(null, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static ListView rows(Activity screen) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.si_list);
        waitFor("rows", new Check() {
            public boolean done() {
                return list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    @Test
    public void gridOpensQueriesCardAuthorizationAndInsuredPlace() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View tab = tab(main);
        TextView place = (TextView) tab.findViewById(R.id.text_yibaocity);
        // Before a place is chosen, the label shows a dash after its prefix.
        assertEquals("参保地：-", place.getText().toString());

        // the insured place: chosen from the platform's list, then shown on the tab
        place.performClick();
        Intent cbd = next(main);
        assertEquals(CBDActivity.class.getName(), screen(cbd));
        CBDActivity choose = Robolectric.buildActivity(CBDActivity.class, cbd).setup().get();
        ListView places = rows(choose);
        // Choosing the first place finishes CBDActivity; the pause and resume that follow let the
        // tab show the choice.
        places.performItemClick(null, 0, 0);
        waitFinished(choose);
        idle();
        controller.pause().resume();
        assertEquals("参保地：南宁", place.getText().toString());

        // the basic-information query of that place
        tile(tab, "基本信息查询");
        PersonDocActivity doc = Robolectric.buildActivity(PersonDocActivity.class, next(main)).setup().get();
        ListView info = rows(doc);
        // Row 2 of the basic-information result is the line with the medical card number.
        assertEquals("医保卡号：G45010201", info.getAdapter().getItem(2));

        tile(tab, "找经办机构");
        JingbanStoreActivity offices = Robolectric.buildActivity(JingbanStoreActivity.class, next(main)).setup().get();
        assertEquals(2, rows(offices).getAdapter().getCount());

        tile(tab, "医保个账授权");
        assertEquals(AuthActivity.class.getName(), screen(next(main)));
        tile(tab, "社保网络认证");
        // This tile starts no screen; AuthRequest reports the last card id it was given, which
        // must be the signed-in member's id.
        assertEquals("450102199003071238", AuthRequest.lastCardId());

        tab.findViewById(R.id.text_shebaoka).performClick();
        assertEquals(SheBaoKaActivity.class.getName(), screen(next(main)));

        // the title menu
        tab.findViewById(R.id.text_yibaomore).performClick();
        // The menu is read from the application shadow as the latest popup; child 0 of its content
        // is the password-management entry.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) menu.getContentView()).getChildAt(0).performClick();
        assertEquals(PasswordManagerActivity.class.getName(), screen(next(main)));
    }

    /** The web page the screen opened answers on the stand-in. */
    private static void served(Intent web) throws Exception {
        String url = web.getStringExtra("url");
        // Opens a real HTTP connection to the Intent's url and requires status 200; the url is
        // passed as the message so a failure names the page.
        assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void webEntriesOpenPagesOnTheStandIn() throws Exception {
        FamilySteps.signIn(FamilySteps.qianJiu());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main);
        tab.findViewById(R.id.text_yinhangka).performClick();
        served(next(main));
        // the title menu's 账单查询, 操作记录, 电子社保卡
        for (int i = 1; i <= 3; i++) {
            // The menu is opened afresh each round and the latest popup is read, so entries 1 to 3
            // are each clicked on their own menu.
            tab.findViewById(R.id.text_yibaomore).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((LinearLayout) menu.getContentView()).getChildAt(i).performClick();
            served(next(main));
        }
        tile(tab, "失业待遇申领");
        ShiyeActivity shiye = Robolectric.buildActivity(ShiyeActivity.class, next(main)).setup().get();
        shiye.findViewById(R.id.applyExplain).performClick();
        served(next(shiye));
    }

    @Test
    public void loggedOutUserIsSentToLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main);
        tile(tab, "社保卡挂失");
        assertEquals(LoginActivity.class.getName(), screen(next(main)));
        assertEquals("社保卡挂失", TmpIntentUtil.getFunctionName());
        TmpIntentUtil.setFunctionName("");
    }

    @Test
    public void queryWithoutInsuredPlaceAsksForIt() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tile(tab(main), "医保缴费查询");
        // The shown dialog asks for the insured place because signIn() left it unset; confirming
        // must open the place chooser.
        Dialog ask = dialog();
        assertEquals("你的账号数据不完整，需要手动选择你的参保地试试？",
                ((TextView) ask.findViewById(R.id.dialog_util_msg)).getText().toString());
        ask.findViewById(R.id.dialog_util_ok).performClick();
        assertEquals(CBDActivity.class.getName(), screen(next(main)));
        TmpIntentUtil.setFunctionName("");
    }
}
