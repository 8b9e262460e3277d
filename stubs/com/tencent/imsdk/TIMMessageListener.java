// Stand-in for the chat SDK's TIMMessageListener: told of new messages; true means handled.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
