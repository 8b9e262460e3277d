// Stand-in for the chat SDK's TIMUserConfigGroupExt: group settings layered on a user config.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigGroupExt extends TIMUserConfig {
    public TIMUserConfigGroupExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigGroupExt enableGroupStorage(boolean enable) {
        return this;
    }

    /**
     * Drops the listener, which the SDK would call on group changes.
     */
    public TIMUserConfigGroupExt setGroupAssistantListener(TIMGroupAssistantListener listener) {
        return this;
    }
}
