// Stand-in for the chat SDK's TIMUserProfile: a friend's profile, handed to friendship listeners.
package com.tencent.imsdk;

public class TIMUserProfile {
}
