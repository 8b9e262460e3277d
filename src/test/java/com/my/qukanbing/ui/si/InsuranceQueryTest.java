/*
 * Exercises the social-insurance query screens against the StandInServer for a user whose overall
 * area code is 450100. It covers the cost summary, the balance and its hide toggle, payment
 * records, policies, card progress, and the unemployment query and application. Five of the eight
 * tests sign in through the local signIn, which saves a real-named, bound user with a fixed ID
 * number and a chosen patient name, so the name decides whether the server's register matches.
 * Replies arrive asynchronously, so tests wait on a visible view, an adapter count, a toast or a
 * started intent before asserting.
 */
package com.my.qukanbing.ui.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hisign.CTID.facelivedetection.CTIDLiveDetectActivity;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.si.shiye.ShiyeActivity;
import com.my.qukanbing.ui.si.shiye.ShiyeChaxunIDActivity;
import com.my.qukanbing.ui.si.shiye.ShiyeRenzhengIDActivity;
import com.my.qukanbing.ui.user.AccountSteps;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** Insurance queries of the user's insured place (Nanning): costs, balance, payments, policies, the card's progress, the unemployment pages. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceQueryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** A real-named user insured in Nanning; name stands in for the register's. */
    private static void signIn(String name) {
        // isReal and bindFlag set to 1 mark the user as real-named and bound. The overall area and
        // YibaoUrl point the insurance queries at area 450100 on the local server.
        User user = new User();
        user.getUser().setUserId("q9b-001");
        user.getUser().setMobileNo("12800000001");
        user.getUser().setIsReal(1);
        user.getUser().setBindFlag(1);
        user.getFamilyMember().setPatientName(name);
        user.getFamilyMember().setCardId("450102199003071238");
        user.getRealUserInfo().setUserNo("U9B001");
        user.getRealUserInfo().setOverallArea("450100");
        user.getRealUserInfo().setYibaoUrl("http://127.0.0.1:7003/");
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the view is visible, since the screens reveal their content or empty view only
     * after the reply arrives.
     */
    private static void waitVisible(final Activity a, final int id) throws InterruptedException {
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                return a.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void costsBalanceAndPaymentsFromTheInsuredPlace() throws Exception {
        AccountSteps.zhangSan();
        // balance = 1200.00 opening + 168.00 contributions of 2026 - 56.30 spent
        CostQueryActivity cost = Robolectric.buildActivity(CostQueryActivity.class).setup().get();
        waitVisible(cost, R.id.content);
        assertEquals("2026", text(cost, R.id.year));
        // YuerActivity below must show this same balance.
        assertEquals("1311.70", text(cost, R.id.balance));
        assertEquals("168.00", text(cost, R.id.income));
        assertEquals("56.30", text(cost, R.id.cost));

        final YuerActivity yue = Robolectric.buildActivity(YuerActivity.class).setup().get();
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                return "1311.70".equals(text(yue, R.id.yue));
            }
        });
        // The eye toggle replaces the shown amount with two asterisks.
        yue.findViewById(R.id.iv_ifshow).performClick();
        assertEquals("**", text(yue, R.id.yue));

        final YibaoPaymentQueryActivity pay = Robolectric.buildActivity(YibaoPaymentQueryActivity.class).setup().get();
        final ListView list = (ListView) pay.findViewById(R.id.paymentquerylist);
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // getView with no recycled view builds row 0 as the list itself would, so its text views
        // can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026年10月", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals("84.00", ((TextView) row.findViewById(R.id.text4)).getText().toString());
    }

    @Test
    public void nameNotMatchingTheRegisterShowsNothing() throws Exception {
        signIn("张四");
        // Reset so that the latest toast can only come from this screen's failed query.
        ShadowToast.reset();
        CostQueryActivity cost = Robolectric.buildActivity(CostQueryActivity.class).setup().get();
        waitVisible(cost, R.id.text_emptyview);
        // A name that does not match the register surfaces as the generic network toast, with the
        // empty view shown and the content hidden.
        assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cost.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void demoModeShowsTheShippedData() throws Exception {
        signIn("张三");
        // demoModel is static and shared by every test, so the finally block restores it even if
        // an assertion fails.
        Constants.demoModel = true;
        try {
            CostQueryActivity cost = Robolectric.buildActivity(CostQueryActivity.class).setup().get();
            YibaoPaymentQueryActivity pay = Robolectric.buildActivity(YibaoPaymentQueryActivity.class).setup().get();
            // Idling the main looper for 3 seconds of looper time runs the posted work, delayed
            // posts included, without polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // 1523.60 differs from the server's 1311.70, which shows the shipped data was used and
            // not the server's.
            assertEquals("1523.60", text(cost, R.id.balance));
            assertEquals(2, ((ListView) pay.findViewById(R.id.paymentquerylist)).getAdapter().getCount());
        } finally {
            Constants.demoModel = false;
        }
    }

    @Test
    public void policiesListed() throws Exception {
        final YibaoPolicyActivity policy = Robolectric.buildActivity(YibaoPolicyActivity.class).setup().get();
        final ListView list = (ListView) policy.findViewById(R.id.insuredlist);
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                return list.getAdapter().getCount() == 2;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026年城乡居民医保缴费标准", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Clicking a row opens a web page whose url ends with that policy's target and parameters.
        list.performItemClick(row, 0, 0);
        Intent web = shadowOf(policy).getNextStartedActivity();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("target=zixunDesc&wapparam=P001"));
    }

    /** Asks for the card progress and opens the result screen it leads to. */
    private static ZhiKaResultActivity progress(final ZhiKaActivity zhika) throws Exception {
        // Clears the recorded starts, so an intent left over from an earlier step cannot pass as
        // this click's result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        zhika.findViewById(R.id.next).performClick();
        final Intent[] next = new Intent[1];
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                if (next[0] == null) {
                    next[0] = shadowOf(zhika).getNextStartedActivity();
                }
                // Stops on either a started screen or a toast, so a refusal ends the wait early
                // and the assert below reports the toast text.
                return next[0] != null || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), next[0] != null);
        // Built from the recorded intent, so the progress data carried in its extras reaches the
        // result screen.
        ZhiKaResultActivity result = Robolectric.buildActivity(ZhiKaResultActivity.class, next[0]).setup().get();
        return result;
    }

    @Test
    public void cardProgressShown() throws Exception {
        AccountSteps.zhangSan();
        ShadowToast.reset();
        final ZhiKaActivity zhika = Robolectric.buildActivity(ZhiKaActivity.class).setup().get();
        // Ticking the checkbox fills the ID field with the signed-in user's own card number.
        zhika.findViewById(R.id.checkbox).performClick();
        assertEquals("450102199003071238", ((EditText) zhika.findViewById(R.id.shenfenid)).getText().toString());
        ZhiKaResultActivity result = progress(zhika);
        assertEquals("制卡进度：已制卡", text(result, R.id.zhika_state));
        assertEquals("姓名：张三", text(result, R.id.zhika_name));
    }

    @Test
    public void cardProgressOfATypedPerson() throws Exception {
        // 李四 signed in, asking for 张三's card
        signIn("李四");
        // The saved card ID is changed so that it differs from the typed one, which shows that the
        // query uses the typed ID and not the signed-in user's.
        User user = UserUtils.getUser(RuntimeEnvironment.getApplication());
        user.getFamilyMember().setCardId("45010219851120002X");
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        ShadowToast.reset();
        final ZhiKaActivity zhika = Robolectric.buildActivity(ZhiKaActivity.class).setup().get();
        ((EditText) zhika.findViewById(R.id.name_input)).setText("张三");
        ((EditText) zhika.findViewById(R.id.shenfenid)).setText("450102199003071238");
        ZhiKaResultActivity result = progress(zhika);
        assertEquals("制卡进度：已制卡", text(result, R.id.zhika_state));
    }

    @Test
    public void cardProgressNeedsAName() throws Exception {
        signIn("张三");
        ZhiKaActivity zhika = Robolectric.buildActivity(ZhiKaActivity.class).setup().get();
        ((EditText) zhika.findViewById(R.id.shenfenid)).setText("450102199003071238");
        // The name field is left empty, so the click stops at validation and the toast can be
        // checked at once.
        zhika.findViewById(R.id.next).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unemploymentQueryAndFaceVerifiedApplication() throws Exception {
        signIn("张三");
        ShiyeActivity entry = Robolectric.buildActivity(ShiyeActivity.class).setup().get();
        entry.findViewById(R.id.job_accident_btn).performClick();
        Intent query = shadowOf(entry).getNextStartedActivity();
        ShiyeChaxunIDActivity chaxun = Robolectric.buildActivity(ShiyeChaxunIDActivity.class, query).setup().get();
        // The query screen arrives prefilled with the signed-in patient's name.
        assertEquals("张三", ((EditText) chaxun.findViewById(R.id.id_name_edittext)).getText().toString());
        chaxun.findViewById(R.id.auth_result_opt_btn).performClick();
        String url = shadowOf(chaxun).getNextStartedActivity().getStringExtra("url");
        // The query opens a web page whose url carries the signed-in patient's name and card ID.
        assertTrue(url, url.contains("target=applyDetail&classification=unemployment&patientName=张三&cardId=450102199003071238"));

        entry.findViewById(R.id.pensions_verify_btn).performClick();
        ShiyeRenzhengIDActivity renzheng = Robolectric.buildActivity(ShiyeRenzhengIDActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        renzheng.findViewById(R.id.auth_result_opt_btn).performClick();
        // the face check's screen, answered by the face camera, then the application form opens
        Intent face = shadowOf(renzheng).getNextStartedActivity();
        // The face-check screen's class is read from the intent, so the test does not depend on
        // which activity handles the check.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(face.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, face).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Activity ctid = Robolectric.buildActivity(CTIDLiveDetectActivity.class, camera.intent).setup().get();
        // The camera activity's result code and intent are fed back as the face screen's result,
        // which completes the check.
        shadowOf(screen).receiveResult(camera.intent, shadowOf(ctid).getResultCode(), shadowOf(ctid).getResultIntent());
        final Intent[] web = new Intent[1];
        AccountSteps.waitFor(new AccountSteps.Check() {
            public boolean done() {
                // Other screens may be started first, and only a WebTbsActivity intent ends the
                // wait.
                Intent next = shadowOf(renzheng).getNextStartedActivity();
                if (next != null && WebTbsActivity.class.getName().equals(next.getComponent().getClassName())) {
                    web[0] = next;
                }
                return web[0] != null;
            }
        });
        // The application form's url carries the user's phone, name and card ID.
        assertTrue(web[0].getStringExtra("url"), web[0].getStringExtra("url").contains(
                "target=applyTable&classification=unemployment&mobileNo=12800000001&patientName=张三&cardId=450102199003071238&isNN=1"));

        // After verification the ID field is locked, so the clear button only shows a toast.
        renzheng.findViewById(R.id.id_card_clear_btn).performClick();
        assertEquals("身份证号码不可编辑", ShadowToast.getTextOfLatestToast());
    }
}
