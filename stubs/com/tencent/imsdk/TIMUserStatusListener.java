// Stand-in for the chat SDK's TIMUserStatusListener: told when the login is taken over or its signature expires.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
