// Stand-in for the chat SDK's TIMGroupCacheInfo: a cached group, handed to group listeners.
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}
