// Stand-in for the chat SDK's TIMFriendshipManager: user profiles kept in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<String, TIMUserProfile>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** Stand-in only: the service holds this profile. */
    public synchronized void putProfile(TIMUserProfile profile) {
        profiles.put(profile.getIdentifier(), profile);
    }

    /** Hands back the held profiles of the identifiers; refused for an empty list, as the service does. */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        if (identifiers == null || identifiers.isEmpty()) {
            callBack.onError(6017, "identifiers is empty");
            return;
        }
        List<TIMUserProfile> found = new ArrayList<TIMUserProfile>();
        synchronized (this) {
            for (String id : identifiers) {
                if (profiles.containsKey(id)) {
                    found.add(profiles.get(id));
                }
            }
        }
        // The callback runs at once on the calling thread, unlike the real SDK, which fetches the
        // profiles from the server and answers later.
        callBack.onSuccess(found);
    }
}
