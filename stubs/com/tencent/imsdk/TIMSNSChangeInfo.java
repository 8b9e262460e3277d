// Stand-in for the chat SDK's TIMSNSChangeInfo: a friend request, handed to friendship listeners.
package com.tencent.imsdk;

public class TIMSNSChangeInfo {
}
