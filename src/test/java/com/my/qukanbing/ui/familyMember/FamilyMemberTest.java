/*
 * Exercises the family-member screens. Each test makes its own account and members with
 * FamilySteps.account and post, then signs in through withMembers. The list screens load members
 * after they open, so list waits until the ListView holds an exact row count, with the signed-in
 * user in row 0 and added members after it. For a screen started for a result, the tests build the
 * child from the started intent, let it finish and pass its result code and intent back with
 * receiveResult. That hand-back is how the parent learns of additions, edits and deletions.
 */
package com.my.qukanbing.ui.familyMember;

import static com.my.qukanbing.ui.familyMember.FamilySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.FamilyMember;
import com.my.qukanbing.bean.JiuZhenKaBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Family members: list and add, show/edit/delete, a visit card, switching the current member. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, before the first test, because every test waits on answers to
        // requests its screens send.
        StandInServer.start();
    }

    /**
     * members is read in pairs, name then card id, so it must have an even length; each is posted
     * with the same relation, headNo 2 and authorize 0.
     */
    private static JsonObject withMembers(String phone, String name, String cardId, String... members) throws Exception {
        JsonObject account = account(phone, name, cardId, null);
        for (int i = 0; i < members.length; i += 2) {
            post("FamilyMembers", account, "{\"action\":\"add\",\"patientName\":\"" + members[i] + "\",\"cardId\":\""
                    + members[i + 1] + "\",\"relation\":\"母亲\",\"mobile\":\"\",\"headNo\":2,\"authorize\":0}");
        }
        // Signing in after the posts means every screen built later sees all the members.
        signIn(account);
        return account;
    }

    private static ListView list(final android.app.Activity screen, final int rows) throws InterruptedException {
        final ListView list = (ListView) screen.findViewById(R.id.ll_member);
        waitFor(rows + " rows", new Check() {
            public boolean done() {
                // The adapter may still be null before the first answer, so it is checked before
                // getCount.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    /** The intent of the member screen opened last. */
    private static Intent opened;

    private static FamilyMemberInfoActivity open(FamilyMemberActivity screen, int rows, int row) throws InterruptedException {
        list(screen, rows).performItemClick(null, row, row);
        // The member screen is started for a result, so its intent is kept in opened for the
        // receiveResult that follows its finish.
        opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FamilyMemberInfoActivity.class, opened).setup().get();
    }

    @Test
    public void listThenAddWithRelationship() throws Exception {
        withMembers("12900000011", "吴强", "450102197007079078");
        FamilyMemberActivity screen = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();
        list(screen, 1);
        // A new account with no members added shows 0 added and 10 remaining.
        assertEquals("0", text(screen, R.id.tv_added));
        assertEquals("10", text(screen, R.id.tv_remain));

        screen.findViewById(R.id.add_member).performClick();
        Intent addIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        FamilyMemberAddActivity add = Robolectric.buildActivity(FamilyMemberAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("钱小宝");
        ((EditText) add.findViewById(R.id.et_cardId)).setText("450102201003039035");
        add.findViewById(R.id.righttext).performClick();
        // Saving before a relation is chosen is refused with a toast.
        assertEquals("请选择关系", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.ll_relationship).performClick();
        Intent relIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        FamilyMemberRelationShipActivity rel = Robolectric.buildActivity(FamilyMemberRelationShipActivity.class, relIntent).setup().get();
        ((GridView) rel.findViewById(R.id.gr_relationship)).performItemClick(null, 3, 3);
        // The relationship screen's result is passed back to the add screen with receiveResult.
        shadowOf(add).receiveResult(relIntent, shadowOf(rel).getResultCode(), shadowOf(rel).getResultIntent());
        assertEquals("儿子", text(add, R.id.tv_select));

        add.findViewById(R.id.righttext).performClick();
        waitFinished(add);
        // Result code 1 marks an addition, and it is passed on to the list unchanged.
        assertEquals(1, shadowOf(add).getResultCode());
        shadowOf(screen).receiveResult(addIntent, 1, shadowOf(add).getResultIntent());
        // The new member follows the signed-in user, in row 1.
        FamilyMember added = (FamilyMember) list(screen, 2).getAdapter().getItem(1);
        assertEquals("钱小宝", added.getPatientName());
        assertEquals("儿子", added.getRelation());
        assertEquals("1", text(screen, R.id.tv_added));
    }

    @Test
    public void showEditAndDelete() throws Exception {
        withMembers("12900000012", "郑丽", "45010219750808908X", "周奶奶", "450102195504049049");
        final FamilyMemberActivity screen = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();

        // Row 0 is the account holder, whose deletion is refused.
        FamilyMemberInfoActivity main = open(screen, 2, 0);
        main.findViewById(R.id.btn_delete).performClick();
        assertEquals("不能删除主账号", ShadowToast.getTextOfLatestToast());

        FamilyMemberInfoActivity info = open(screen, 2, 1);
        assertEquals("周奶奶", text(info, R.id.et_name));
        assertEquals("母亲", text(info, R.id.tv_select));
        ((EditText) info.findViewById(R.id.et_name)).setText("周婆婆");
        ((EditText) info.findViewById(R.id.et_mobileNo)).setText("13929000099");
        info.findViewById(R.id.righttext).performClick();
        waitFinished(info);
        // Passing the edit's result back makes the list reload, and the new name is polled because
        // that reload is answered later.
        shadowOf(screen).receiveResult(opened, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitFor("edited name", new Check() {
            public boolean done() {
                return "周婆婆".equals(((FamilyMember) ((ListView) screen.findViewById(R.id.ll_member)).getAdapter().getItem(1)).getPatientName());
            }
        });

        FamilyMemberInfoActivity again = open(screen, 2, 1);
        again.findViewById(R.id.btn_delete).performClick();
        // Delete asks for confirmation, and the dialog's OK carries it out.
        dialog().findViewById(R.id.dialog_util_ok).performClick();
        waitFinished(again);
        shadowOf(screen).receiveResult(opened, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // Back to a single row, the holder only, with 0 added.
        list(screen, 1);
        assertEquals("0", text(screen, R.id.tv_added));
    }

    @Test
    public void addVisitCard() throws Exception {
        withMembers("12900000013", "冯军", "450102197809099097", "钱小宝", "450102201003039035");
        FamilyMemberActivity screen = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();
        FamilyMemberInfoActivity info = open(screen, 2, 1);
        info.findViewById(R.id.ll_add_jiuzhenka).performClick();
        // The member's name goes to the add-card screen as the patientName extra.
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("钱小宝", started.intent.getStringExtra("patientName"));
        final JiuZhenCardAddActivity add = Robolectric.buildActivity(JiuZhenCardAddActivity.class, started.intent).setup().get();
        // The hospital is filled in after the screen opens, so the test waits until its name shows
        // before submitting.
        waitFor("city and hospital", new Check() {
            public boolean done() {
                return text(add, R.id.tv_hospitalname).length() > 0;
            }
        });
        assertEquals("南宁市", text(add, R.id.tv_city));
        add.findViewById(R.id.btn_sure).performClick();
        // An empty outpatient number is refused with a toast.
        assertEquals("门诊号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.tv_menzhen)).setText("MZ0013");
        add.findViewById(R.id.btn_sure).performClick();
        waitFor("card request answered", new Check() {
            public boolean done() {
                // The latest dialog closing marks the card request as answered.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Result code 2 marks a card added; handing it to the member screen makes that screen list
        // the card.
        assertEquals(2, shadowOf(add).getResultCode());
        shadowOf(info).receiveResult(started.intent, 2, shadowOf(add).getResultIntent());
        final ListView cards = (ListView) info.findViewById(R.id.lv_jiuzhenka_list);
        waitFor("card listed", new Check() {
            public boolean done() {
                return cards.getAdapter() != null && cards.getAdapter().getCount() == 1;
            }
        });
        JiuZhenKaBean card = (JiuZhenKaBean) cards.getAdapter().getItem(0);
        assertEquals("MZ0013", card.getMedicareNo());
        // The card carries the hospital name the add screen showed.
        assertEquals(text(add, R.id.tv_hospitalname), card.getHospitalName());
    }

    /** Opens the add-card screen from the member screen and submits the outpatient number once a hospital is shown. */
    private static JiuZhenCardAddActivity addCard(FamilyMemberInfoActivity info, String no) throws InterruptedException {
        info.findViewById(R.id.ll_add_jiuzhenka).performClick();
        final JiuZhenCardAddActivity add = Robolectric.buildActivity(JiuZhenCardAddActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        waitFor("city and hospital", new Check() {
            public boolean done() {
                return text(add, R.id.tv_hospitalname).length() > 0;
            }
        });
        ((EditText) add.findViewById(R.id.tv_menzhen)).setText(no);
        add.findViewById(R.id.btn_sure).performClick();
        return add;
    }

    @Test
    public void theSameVisitCardTwiceIsRefusedAndTheScreenStays() throws Exception {
        withMembers("12900000015", null, null, "钱小宝", "450102201003039035");
        FamilyMemberActivity screen = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();
        FamilyMemberInfoActivity info = open(screen, 2, 1);
        // The first add is awaited until its screen finishes, so the second request is for a card
        // already on record.
        waitFinished(addCard(info, "MZ0015"));
        JiuZhenCardAddActivity again = addCard(info, "MZ0015");
        waitToast("该就诊卡已添加(4013)");
        // The refused duplicate leaves result code 0, RESULT_CANCELED, and the add screen open.
        assertEquals(0, shadowOf(again).getResultCode());
        assertFalse(again.isFinishing());
    }

    @Test
    public void addMemberBeforeTheListAnswersOpensNothing() throws Exception {
        withMembers("12900000016", null, null);
        // Created only: the list request is sent and its answer not yet delivered.
        FamilyMemberActivity family = Robolectric.buildActivity(FamilyMemberActivity.class).create().get();
        family.findViewById(R.id.add_member).performClick();
        assertNull(shadowOf(family).getNextStartedActivity());
        // Waiting for the one row lets the list's answer arrive before the next screen is built.
        list(family, 1);

        // The switch screen is checked the same way, built with create() only.
        SwitchFamilyMemberActivity switching = Robolectric.buildActivity(SwitchFamilyMemberActivity.class).create().get();
        switching.findViewById(R.id.add_member).performClick();
        assertNull(shadowOf(switching).getNextStartedActivity());
        list(switching, 1);
    }

    @Test
    public void switchMemberHandsTheChoiceBack() throws Exception {
        // The holder plus five members, so the switch screen has no room left.
        withMembers("12900000014", "褚红", "450102196910109101", "钱小宝", "450102201003039035", "周奶奶", "450102195504049049",
                "吴爷爷", "450102196005059052", "郑八", "45010219820202902X", "孙一", "45010219800101901X");
        // familyMemberName names the current member; setClass points the intent at the switch
        // screen.
        Intent intent = new Intent().putExtra("familyMemberName", "褚红");
        SwitchFamilyMemberActivity screen = Robolectric.buildActivity(SwitchFamilyMemberActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SwitchFamilyMemberActivity.class)).setup().get();
        ListView members = list(screen, 6);
        // With five members added, 0 remain and adding is refused with a toast.
        assertEquals("0", text(screen, R.id.tv_remain));
        screen.findViewById(R.id.add_member).performClick();
        assertEquals("最多只能添加5个家庭成员", ShadowToast.getTextOfLatestToast());

        // Row 2 is the second added member; choosing it finishes the screen with result code 1 and
        // the FamilyMember as a serializable extra.
        members.performItemClick(null, 2, 2);
        assertEquals(true, screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        FamilyMember chosen = (FamilyMember) shadowOf(screen).getResultIntent().getSerializableExtra("FamilyMember");
        assertEquals("周奶奶", chosen.getPatientName());
    }
}
