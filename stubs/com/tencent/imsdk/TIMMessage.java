// Stand-in for the chat SDK's TIMMessage: a sender and its elements.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private String sender = "";
    private final List<TIMElem> elements = new ArrayList<TIMElem>();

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

}
