// Stand-in for the chat SDK's TIMManager: the chat service kept in memory (init, login, message listeners, incoming messages).
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private TIMUserConfig userConfig;
    private String loginUser = "";
    private String loginSig = "";
    private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();

    public static TIMManager getInstance() {
        return instance;
    }

    public int init(Context context, TIMSdkConfig config) {
        return 0;
    }

    public synchronized void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /** Logs in with an identifier and its signature; refused when either is empty. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.length() == 0 || userSig == null || userSig.length() == 0) {
            callBack.onError(6017, "identifier or userSig is empty");
            return;
        }
        synchronized (this) {
            loginUser = identifier;
            loginSig = userSig;
        }
        if (userConfig != null && userConfig.connectionListener != null) {
            userConfig.connectionListener.onConnected();
        }
        callBack.onSuccess();
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** Stand-in only: the signature of the current login. */
    public synchronized String getLoginSig() {
        return loginSig;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Stand-in only: a message arrives from the service and goes to each listener. */
    public void receive(TIMMessage message) {
        List<TIMMessageListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<TIMMessageListener>(messageListeners);
        }
        for (TIMMessageListener l : listeners) {
            l.onNewMessages(Collections.singletonList(message));
        }
    }
}
