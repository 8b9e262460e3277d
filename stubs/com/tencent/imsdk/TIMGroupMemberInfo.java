// Stand-in for the chat SDK's TIMGroupMemberInfo: a group member, handed to group listeners.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
}
