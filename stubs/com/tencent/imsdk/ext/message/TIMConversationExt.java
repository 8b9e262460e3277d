// Stand-in for the chat SDK's TIMConversationExt: unread counts, stored messages and read marks of a conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : conversation.storedMessages()) {
            if (!m.isRead()) {
                n++;
            }
        }
        return n;
    }

    /** Up to count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> all = conversation.storedMessages();
        List<TIMMessage> out = new ArrayList<TIMMessage>();
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Up to count messages older than lastMsg (or the newest when null), newest first. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> all = conversation.storedMessages();
        int end = lastMsg == null ? all.size() : all.indexOf(lastMsg);
        List<TIMMessage> out = new ArrayList<TIMMessage>();
        for (int i = end - 1; i >= 0 && out.size() < count; i--) {
            out.add(all.get(i));
        }
        // Answers before returning, where the SDK hands the result to the callback later.
        callBack.onSuccess(out);
    }

    /** Marks read every message up to lastMsg (all when null). */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack callBack) {
        List<TIMMessage> all = conversation.storedMessages();
        int end = lastMsg == null ? all.size() : all.indexOf(lastMsg) + 1;
        for (int i = 0; i < end; i++) {
            all.get(i).markRead();
        }
        callBack.onSuccess();
    }
}
