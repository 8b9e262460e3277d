/*
 * Exercises MsgActivity and MsgListActivity through the Tencent IM classes as the tests use them.
 * receive hands a built TIMMessage to TIMManager as if it had arrived, notice builds a custom
 * element whose data is URL-encoded JSON, and unread reads a C2C conversation's unread count.
 * Tests check the unread badges and last message in the list, that opening the notices marks them
 * read, that deleting asks for confirmation first, and that a bill row shows its pay time.
 */
package com.my.qukanbing.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** Messages: the conversation list of the chat stand-in with unread counts, a conversation's messages shown and marked read. */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    private static void receive(String sender, TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        // The sender becomes the peer of the C2C conversation that the message is filed under.
        msg.setSender(sender);
        msg.addElement(elem);
        TIMManager.getInstance().receive(msg);
    }

    private static TIMCustomElem notice(String title, String content) throws Exception {
        TIMCustomElem elem = new TIMCustomElem();
        // title and content are put into the JSON unescaped, so they must not contain quotes. The
        // title is also set as the element's desc.
        elem.setData(URLEncoder.encode("{\"title\":\"" + title + "\",\"content\":\"" + content + "\"}", "UTF-8").getBytes("UTF-8"));
        elem.setDesc(title);
        return elem;
    }

    private static long unread(String peer) {
        return new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer)).getUnreadMessageNum();
    }

    @Test
    public void conversationsWithUnreadCountsAndNoticesMarkedRead() throws Exception {
        // The profile gives the doctor's id a display name, which the list shows and the test
        // finds the row by.
        TIMFriendshipManager.getInstance().putProfile(new TIMUserProfile("u_9b_doctor", "王医生", ""));
        TIMTextElem text = new TIMTextElem();
        text.setText("明天上午复诊");
        receive("u_9b_doctor", text);
        receive("n_admin", notice("挂号成功", "请按时就诊"));
        receive("n_admin", notice("缴费成功", "已支付30元"));

        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        // Both notices from n_admin count on the notice badge, not in the conversation rows.
        assertEquals("2", ((TextView) msg.findViewById(R.id.unread_msg_number_tongzhi)).getText().toString());
        ListView list = (ListView) msg.findViewById(R.id.listview);
        View row = null;
        // The ListView is never laid out, so rows are built through the adapter's getView. If no
        // row matches, row stays null and the next assert throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if ("王医生".equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
                row = v;
            }
        }
        assertEquals("明天上午复诊", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());

        // the notices open in MsgListActivity, which shows them and marks them read
        msg.findViewById(R.id.bjr_tongzhi).performClick();
        Intent next = shadowOf(msg).getNextStartedActivity();
        assertEquals("n_admin", next.getStringExtra("conversationId"));
        MsgListActivity notices = Robolectric.buildActivity(MsgListActivity.class, next).setup().get();
        // Lets the list load and the read-marking finish before counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup items = (android.view.ViewGroup) notices.findViewById(R.id.recyclerView);
        assertEquals(2, items.getChildCount());
        // Newest first: the second notice received is at index 0.
        assertEquals("缴费成功", ((TextView) items.getChildAt(0).findViewById(R.id.notice_title)).getText().toString());
        assertEquals(0, unread("n_admin"));
    }

    @Test
    public void deletingANoticeAsksFirst() throws Exception {
        receive("p_admin", notice("新功能上线", "可在线缴费"));
        Intent intent = new Intent().putExtra("conversationId", "p_admin").putExtra("title", "推送");
        MsgListActivity push = Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
        android.view.ViewGroup items = (android.view.ViewGroup) push.findViewById(R.id.recyclerView);
        // before counts the shown rows, and the assertion compares it with the stored messages.
        // This assumes one row per stored message.
        int before = items.getChildCount();
        items.getChildAt(0).findViewById(R.id.item_root).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除消息", ((TextView) dialog.findViewById(R.id.dialog_util_msg)).getText().toString());
        // Only the confirm button deletes. The long click alone just opens the dialog.
        dialog.findViewById(R.id.dialog_util_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before - 1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "p_admin").storedMessages().size());
    }

    @Test
    public void paidBillShowsItsPayTime() throws Exception {
        TIMCustomElem bill = new TIMCustomElem();
        // The bill's JSON carries cttitle and poAllPrice instead of content.
        bill.setData(URLEncoder.encode("{\"title\":\"门诊缴费\",\"cttitle\":\"缴费账单\",\"poAllPrice\":\"30.00\"}", "UTF-8").getBytes("UTF-8"));
        receive("b_admin", bill);
        Intent intent = new Intent().putExtra("conversationId", "b_admin").putExtra("title", "账单");
        MsgListActivity bills = Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
        View row = ((android.view.ViewGroup) bills.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("缴费时间：", ((TextView) row.findViewById(R.id.tv_timetype)).getText().toString());
        // The pay time shown must equal the row's own timestamp text.
        assertEquals(((TextView) row.findViewById(R.id.timestamp)).getText().toString(), ((TextView) row.findViewById(R.id.tv_pay_time)).getText().toString());
    }
}
