// Stand-in for the chat SDK's TIMManager: the chat service kept in memory (init, login, message listeners, incoming messages, conversations).
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private TIMUserConfig userConfig;
    private String loginUser = "";
    private String loginSig = "";
    private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();
    private final LinkedHashMap<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();

    public static TIMManager getInstance() {
        return instance;
    }

    public int init(Context context, TIMSdkConfig config) {
        // Nothing is set up here and the config is ignored, unlike the real SDK, which starts its
        // service with this config.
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
        // Any non-empty signature is accepted here, unlike the real SDK, which has the server
        // check it and answers asynchronously.
        synchronized (this) {
            loginUser = identifier;
            loginSig = userSig;
        }
        if (userConfig != null && userConfig.connectionListener != null) {
            userConfig.connectionListener.onConnected();
        }
        callBack.onSuccess();
    }

    /** Logs out: the login is forgotten. */
    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
            loginSig = "";
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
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

    /** The conversation with the peer, made when there is none yet. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation c = conversations.get(key);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(key, c);
        }
        return c;
    }

    /** Stand-in only: the conversations, oldest first (TIMManagerExt's list). */
    public synchronized List<TIMConversation> conversationList() {
        return new ArrayList<TIMConversation>(conversations.values());
    }

    /** Stand-in only: drops a conversation with its messages (TIMManagerExt's delete). */
    public synchronized boolean removeConversation(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }

    /** Stand-in only: a message arrives from the service, is kept unread in its sender's conversation and goes to each listener. */
    public void receive(TIMMessage message) {
        getConversation(TIMConversationType.C2C, message.getSender()).add(message);
        List<TIMMessageListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<TIMMessageListener>(messageListeners);
        }
        for (TIMMessageListener l : listeners) {
            l.onNewMessages(Collections.singletonList(message));
        }
    }
}
