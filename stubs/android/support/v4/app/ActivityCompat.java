// Stand-in for support-v4's ActivityCompat: r7's two methods, plus requestPermissions (added to
// support-v4 later) handing on to the platform's own request. Compiled ahead of the r7 jar's class.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class ActivityCompat {

    public static boolean invalidateOptionsMenu(Activity activity) {
        activity.invalidateOptionsMenu();
        return true;
    }

    public static boolean startActivities(Activity activity, Intent[] intents) {
        activity.startActivities(intents);
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
