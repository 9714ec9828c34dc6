package camera.settings;

import android.os.Build;

public class FocusCapabilities {

    /** Continuous picture focus exists from API 14 on. */
    public static boolean preferContinuousFocus() {
        return Build.VERSION.SDK_INT >= 14;
    }
}
