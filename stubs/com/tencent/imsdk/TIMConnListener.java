// Stand-in for the chat SDK's TIMConnListener: connection events (the in-memory service never drops).
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
