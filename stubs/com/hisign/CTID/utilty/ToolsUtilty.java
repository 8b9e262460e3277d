// Stand-in for the CTID face-camera library's resource helper: looks a resource up by type and name.
package com.hisign.CTID.utilty;

import android.content.Context;

public class ToolsUtilty {

    public static int getResIdByTypeAndName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
