// Stand-in for support-v4's ActivityCompat: requestPermissions (added to support-v4 after r7) handing
// on to the platform's own request. Compiled ahead of the r7 jar's class.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Unlike support-v4, there is no API-level branch; this always calls the API 23 platform
     * method.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
