// Stand-in for the chat SDK's TIMConversationType: kinds of conversations.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
