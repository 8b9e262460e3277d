// Stand-in for the chat SDK's TIMGroupEventListener: group tip events.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
