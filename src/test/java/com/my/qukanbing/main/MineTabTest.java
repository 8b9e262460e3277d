/*
 * Robolectric tests of MainActivity's mine tab against the local server. zhouShi() creates its
 * account only on the first call and caches it in a static field, but signs it in on every call.
 * mineTab() builds MainActivity and clicks the mine button. Tests read the next started Intent
 * with FamilySteps.next, build the started screen from it, and use listFilled() to wait for rows
 * that load asynchronously. The static switches in Constants and TmpIntentUtil are reset in
 * finally blocks or at the end of a test, because they outlive it.
 */
package com.my.qukanbing.main;

import static com.my.qukanbing.ui.familyMember.FamilySteps.account;
import static com.my.qukanbing.ui.familyMember.FamilySteps.idle;
import static com.my.qukanbing.ui.familyMember.FamilySteps.next;
import static com.my.qukanbing.ui.familyMember.FamilySteps.post;
import static com.my.qukanbing.ui.familyMember.FamilySteps.signIn;
import static com.my.qukanbing.ui.familyMember.FamilySteps.text;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.my.qukanbing.MainActivity;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.SearchResultBean;
import com.my.qukanbing.ui.familyMember.FamilyMemberActivity;
import com.my.qukanbing.ui.familyMember.FamilySteps.Check;
import com.my.qukanbing.ui.mine.AttentionActivity;
import com.my.qukanbing.ui.order.MyOrderActivity;
import com.my.qukanbing.ui.order.OrderDetailJFActivity;
import com.my.qukanbing.ui.trade.OrderDetailActivity;
import com.my.qukanbing.ui.trade.TradeDetailActivity;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.TmpIntentUtil;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The mine tab of the main page (accounts 1200000xxxx): the user, family members, orders, followed doctors; the old page. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Holds the cached account response shared by every test in the class; it is null until
     * zhouShi() first runs.
     */
    private static JsonObject zhouShi;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** 周十, signed in on the platform and in the app. */
    private static JsonObject zhouShi() throws Exception {
        // The account is registered only once per class run, but signIn runs on every call because
        // another test may have cleared the stored user.
        if (zhouShi == null) {
            zhouShi = account("12000000001", "周十", "450102199001011215", null);
        }
        signIn(zhouShi);
        return zhouShi;
    }

    /** The main page with its mine tab shown. */
    private static MainActivity mineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_mine).performClick();
        // Lets pending main-thread work run so the tab is in place before the caller looks up its
        // views.
        idle();
        return main;
    }

    private static ListView listFilled(android.app.Activity screen, int id) throws Exception {
        final ListView list = (ListView) screen.findViewById(id);
        // Waits for an adapter with at least one row; the null check comes first because the
        // adapter may only be set once data arrives.
        waitFor("list rows", new Check() {
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    @Test
    public void showsTheUserAndOpensFamilyMembers() throws Exception {
        zhouShi();
        MainActivity main = mineTab();
        assertEquals("周十", text(main, R.id.user_name));
        // tologinreg is hidden once a user is stored.
        assertEquals(View.GONE, main.findViewById(R.id.tologinreg).getVisibility());
        main.findViewById(R.id.myfriend).performClick();
        assertEquals(FamilyMemberActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void listsTheUsersOrdersAndOpensOne() throws Exception {
        JsonObject u = zhouShi();
        // Creates an order on the server for the signed-in user; the poNo in its response must
        // appear in the list row and in the detail Intent.
        JsonObject order = post("SaveProductOrder", u, "{\"hospitalId\":\"101\",\"hiFeeNo\":\"CF1200\",\"poAllPrice\":\"18.0\","
                + "\"poPayType\":\"1\",\"poType\":\"1\",\"patientName\":\"周十\"}");
        MainActivity main = mineTab();
        main.findViewById(R.id.myorder).performClick();
        Intent intent = next(main);
        assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        ListView list = listFilled(orders, R.id.order_list);
        String poNo = order.get("poNo").getAsString();
        // The order number is searched for in the row item's string form instead of being compared
        // field by field.
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).contains(poNo));
        list.performItemClick(null, 0, 0);
        Intent detail = next(orders);
        assertEquals(OrderDetailJFActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(poNo, detail.getStringExtra("poNo"));
    }

    @Test
    public void listsTheFollowedDoctors() throws Exception {
        JsonObject u = zhouShi();
        // Follows a doctor for this user on the server before the tab opens, so the followed list
        // has at least that row.
        post("UserAttention", u, "{\"userId\":\"" + u.getAsJsonObject("user").get("userId").getAsString()
                + "\",\"otherId\":\"DR12701\",\"attentionCancelType\":\"1\"}");
        MainActivity main = mineTab();
        main.findViewById(R.id.myfocus).performClick();
        Intent intent = next(main);
        assertEquals(AttentionActivity.class.getName(), intent.getComponent().getClassName());
        AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class, intent).setup().get();
        ListView list = listFilled(attention, R.id.attention_list);
        assertEquals("王明", ((SearchResultBean.DoctorsBean) list.getAdapter().getItem(0)).getName());
    }

    /** Mistake: a logged-out user asking for the orders is sent to log in; the main page opens the orders after. */
    @Test
    public void loggedOutUserIsSentToLogIn() throws Exception {
        // With no stored user the tab shows its login entry, and the order click must then open
        // login and record the function name.
        UserUtils.clearUser(RuntimeEnvironment.getApplication());
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tologinreg).getVisibility());
        main.findViewById(R.id.myorder).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("我的订单", TmpIntentUtil.getFunctionName());
        // Clears the static pending function so that no later test resumes it.
        TmpIntentUtil.setFunctionName("");
    }

    @Test
    public void tradeRowOpensTheTradeDetail() throws Exception {
        // Constants.dev is static and changes what a trade row does; the finally block restores
        // the default for the tests that follow.
        Constants.dev = true;
        try {
            MainActivity main = mineTab();
            main.findViewById(R.id.trade_detail1).performClick();
            Intent intent = next(main);
            assertEquals(TradeDetailActivity.class.getName(), intent.getComponent().getClassName());
            TradeDetailActivity trade = Robolectric.buildActivity(TradeDetailActivity.class, intent).setup().get();
            RecyclerView rows = (RecyclerView) trade.findViewById(R.id.recyclerView);
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // this relies on row 1 being on screen after setup(); the click goes to the row's
            // inner item view.
            rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_itemview).performClick();
            assertEquals(OrderDetailActivity.class.getName(), next(trade).getComponent().getClassName());
        } finally {
            Constants.dev = false;
        }
    }

    /** Mistake: without the dev switch a trade row only shows the code's tip. */
    @Test
    public void tradeRowWithoutDevShowsTheTip() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.trade_detail2).performClick();
        // Without Constants.dev, the second trade row starts nothing and only raises the toast.
        assertEquals("该功能即将开通，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    /** Constants.isUseMinePageOld puts MineFragmentold in the tab. */
    @Test
    public void oldPageShowsTheUserAndOpensTheOrders() throws Exception {
        zhouShi();
        // The flag must be set before mineTab() builds the page, which picks the fragment then;
        // the finally block clears it again.
        Constants.isUseMinePageOld = true;
        try {
            MainActivity main = mineTab();
            assertEquals("周十", text(main, R.id.user_name));
            // The guide to the message centre, once: its word dismisses it and is remembered.
            View hint = main.getWindow().getDecorView().findViewById(R.id.tv_hint_msg);
            ((View) hint.getParent()).findViewById(R.id.iknow).performClick();
            // Dismissing the guide stores the value 1 under the key msg in the guide store.
            assertEquals("1", Dao.getInstance(Dao.guideKey).getData(main, "msg"));
            main.findViewById(R.id.my_order).performClick();
            assertEquals(MyOrderActivity.class.getName(), next(main).getComponent().getClassName());
        } finally {
            Constants.isUseMinePageOld = false;
        }
    }
}
