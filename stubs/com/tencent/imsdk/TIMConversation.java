// Stand-in for the chat SDK's TIMConversation: one conversation with a peer, its messages kept in memory (oldest first).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<TIMMessage>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Adds the message to this conversation as sent by the logged-in user (read). */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        msg.setSender(TIMManager.getInstance().getLoginUser());
        msg.read = true;
        add(msg);
        // The callback runs at once on the calling thread and never gets an error, unlike the real
        // SDK, which answers after the server replies.
        callBack.onSuccess(msg);
    }

    /** Stand-in only: a copy of the stored messages, oldest first. */
    public synchronized List<TIMMessage> storedMessages() {
        return new ArrayList<TIMMessage>(messages);
    }

    /** Stand-in only: removes a stored message. */
    public synchronized boolean removeMessage(TIMMessage msg) {
        return messages.remove(msg);
    }

    synchronized void add(TIMMessage msg) {
        msg.conversation = this;
        messages.add(msg);
    }
}
