/*
 * Walks insurance authorization end to end under Robolectric, using the FamilySteps helpers to
 * sign in, take the intent each screen starts and wait for answers that arrive later. The first
 * test goes from the list to the protocol, the add form and success, then rebuilds the list until
 * the new member is in it. The second test first posts an authorization for the same person from
 * another account, so the signed-in account's add continues on the limit screen and then success.
 * pick and confirm hold the two steps both tests repeat: choosing from a picker dialog and
 * submitting through the confirm dialog.
 */
package com.my.qukanbing.ui.auth;

import static com.my.qukanbing.ui.familyMember.FamilySteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.AuthMemberBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Insurance authorization: the protocol, authorizing members (also one held by another account), the success screen, the list. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, before the first test, because every test waits on answers to
        // requests its screens send.
        StandInServer.start();
    }

    /** Opens the picker behind the row and taps its item. */
    private static void pick(Activity screen, int row, String tag, int item) throws InterruptedException {
        screen.findViewById(row).performClick();
        // The click only queues the fragment transaction, so the looper is idled before
        // findFragmentByTag can see the picker under its tag.
        idle();
        Fragment picker = screen.getFragmentManager().findFragmentByTag(tag);
        ((ListView) picker.getView().findViewById(R.id.lv_select)).performItemClick(null, item, item);
        // Idles again so the picker's choice has reached the form before the caller reads or
        // submits it.
        idle();
    }

    /**
     * Submits the form, accepts the confirm dialog it opens, and returns the intent of the screen
     * started after that.
     */
    private static Intent confirm(AuthMemberAddActivity add) throws InterruptedException {
        add.findViewById(R.id.btn_sure).performClick();
        dialog().findViewById(R.id.dialog_util_ok).performClick();
        return next(add);
    }

    @Test
    public void protocolThenAuthorizeMemberShownInList() throws Exception {
        signIn(qianJiu());
        AuthActivity list = Robolectric.buildActivity(AuthActivity.class).setup().get();
        final ListView members = (ListView) list.findViewById(R.id.lv_auth_member);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) members.getAdapter();
        // The add row is the adapter's last position, after any member rows, so getView on count -
        // 1 yields the view holding ll_add_authmember.
        adapter.getView(adapter.getCount() - 1, null, members).findViewById(R.id.ll_add_authmember).performClick();

        AuthProtocolActivity protocol = Robolectric.buildActivity(AuthProtocolActivity.class, next(list)).setup().get();
        protocol.findViewById(R.id.btn_continue).performClick();
        // Continuing before the box is ticked stops at this dialog; only the second click, after
        // setChecked(true), moves on to the add screen.
        assertEquals("请阅读并同意个人账户代为支付相关规定", dialogMessage());
        ((CheckBox) protocol.findViewById(R.id.checkbox)).setChecked(true);
        protocol.findViewById(R.id.btn_continue).performClick();

        AuthMemberAddActivity add = Robolectric.buildActivity(AuthMemberAddActivity.class, next(protocol)).setup().get();
        ((EditText) add.findViewById(R.id.et_username)).setText("钱小宝");
        ((EditText) add.findViewById(R.id.et_cardId)).setText("450102201003039035");
        // Insurance-type item 2 and relation item 1 are the choices read back from the list below
        // as the member's insurance type and relation.
        pick(add, R.id.rl_xianzhong, "XianZhongDialogFragment", 2);
        pick(add, R.id.rl_relation, "RelationDialogFragment", 1);
        assertEquals(AuthSuccessActivity.class.getName(), confirm(add).getComponent().getClassName());

        // A freshly built list loads its members again, so the new member is only there once that
        // request is answered, which waitFor polls for.
        final AuthActivity after = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // A one-element array lets the anonymous Check hand the found member out, since it can
        // only capture final locals.
        final AuthMemberBean[] member = new AuthMemberBean[1];
        waitFor("authorized member listed", new Check() {
            public boolean done() {
                ListView lv = (ListView) after.findViewById(R.id.lv_auth_member);
                // Stops one short of getCount() so the trailing add row, which is not an
                // AuthMemberBean, is never cast.
                for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
                    AuthMemberBean m = (AuthMemberBean) lv.getAdapter().getItem(i);
                    if ("钱小宝".equals(m.getUserName())) {
                        member[0] = m;
                    }
                }
                return member[0] != null;
            }
        });
        assertEquals("城乡居民", member[0].getInsureType());
        assertEquals("儿子", member[0].getRelation());
    }

    @Test
    public void memberHeldByAnotherAccountConfirmedOnLimitScreen() throws Exception {
        // A second account authorizes the same card number first, which is what sends the
        // signed-in account's add on to the limit screen.
        JsonObject other = account("12900000002", "郑八", "45010219820202902X", "G4501902X");
        // The request names the other account by its own userNo, read from its realUserInfo
        // object.
        post("authorize", other, "{\"userNo\":\"" + other.getAsJsonObject("realUserInfo").get("userNo").getAsString()
                + "\",\"funCode\":\"01\",\"userName\":\"周奶奶\",\"cardNo\":\"450102195504049049\",\"relation\":\"母亲\","
                + "\"agency\":\"一卡通APP\",\"insureType\":\"职工\",\"socialCard\":\"\",\"isuplimit\":0}");
        signIn(qianJiu());
        // Name and card number come as extras, so the test neither types nor checks them; only the
        // two pickers are chosen here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthMemberAddActivity.class)
                .putExtra("patientName", "周奶奶").putExtra("cardId", "450102195504049049");
        AuthMemberAddActivity add = Robolectric.buildActivity(AuthMemberAddActivity.class, intent).setup().get();
        add.findViewById(R.id.btn_sure).performClick();
        // Submitting with no insurance type chosen is refused with a toast.
        assertEquals("请选择险种", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.rl_xianzhong, "XianZhongDialogFragment", 0);
        pick(add, R.id.rl_relation, "RelationDialogFragment", 4);

        AuthMemberAddLimitActivity limit = Robolectric.buildActivity(AuthMemberAddLimitActivity.class, confirm(add)).setup().get();
        assertEquals("周奶奶", text(limit, R.id.et_username));
        // The limit screen is expected to show 无 in its card field, not the card number given in
        // the intent.
        assertEquals("无", text(limit, R.id.et_cardNo));
        limit.findViewById(R.id.btn_sure).performClick();
        AuthSuccessActivity success = Robolectric.buildActivity(AuthSuccessActivity.class, next(limit)).setup().get();
        success.findViewById(R.id.btn_continue).performClick();
        // Continuing from success starts the add screen again, ready for another member.
        assertEquals(AuthMemberAddActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }
}
