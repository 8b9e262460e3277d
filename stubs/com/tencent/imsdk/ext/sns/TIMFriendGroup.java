// Stand-in for the chat SDK's TIMFriendGroup: a friend group, handed to friendship listeners.
package com.tencent.imsdk.ext.sns;

public class TIMFriendGroup {
}
