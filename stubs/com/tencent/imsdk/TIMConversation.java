// Stand-in for the chat SDK's TIMConversation: one conversation, handed to refresh listeners.
package com.tencent.imsdk;

public class TIMConversation {
}
