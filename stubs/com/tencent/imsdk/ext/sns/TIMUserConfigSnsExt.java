// Stand-in for the chat SDK's TIMUserConfigSnsExt: friendship settings layered on a user config.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigSnsExt extends TIMUserConfig {
    public TIMUserConfigSnsExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigSnsExt enableFriendshipStorage(boolean enable) {
        return this;
    }

    /**
     * Drops the listener, which the SDK would call on friend-list changes.
     */
    public TIMUserConfigSnsExt setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        return this;
    }
}
