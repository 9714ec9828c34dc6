/* Stand-in for androidx.core (an AAR, not on Maven's class path): ActivityCompat on the platform's Activity. */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
