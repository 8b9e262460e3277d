// Stand-in for the chat SDK's TIMMessage: a sender, its elements, its time, and whether it was read.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private String sender = "";
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private long timestamp = System.currentTimeMillis() / 1000;
    boolean read;
    TIMConversation conversation;

    public String getSender() {
        return sender;
    }

    /** Stand-in only: the service sets who sent the message. */
    public void setSender(String sender) {
        this.sender = sender;
    }

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    /** Seconds since 1970 when the message was made. */
    public long timestamp() {
        return timestamp;
    }

    public boolean isRead() {
        return read;
    }

    /** Stand-in only: the read mark that TIMConversationExt.setReadMessage sets. */
    public void markRead() {
        read = true;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
