package messaging.core.base.permission;

import android.content.Context;

/**
 * The permissions a page asks for, and the context that asks.
 */
public class PermissionHelper {
    public Context context;
    public String[] permissions;
}
