/*
 * Stand-in for AndroidX core's PermissionChecker (an AAR, not on Maven's class path): the permission check,
 * handed on to the platform's Context.checkSelfPermission.
 */
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
