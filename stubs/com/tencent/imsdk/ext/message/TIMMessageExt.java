// Stand-in for the chat SDK's TIMMessageExt: removing a stored message from its conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public boolean remove() {
        return message.getConversation() != null && message.getConversation().removeMessage(message);
    }
}
