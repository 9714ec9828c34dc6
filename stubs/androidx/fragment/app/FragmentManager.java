/* Stand-in for androidx.fragment (an AAR): FragmentManager over the platform's fragment manager. */
package androidx.fragment.app;

import android.app.Fragment;

public class FragmentManager {
    final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public Fragment findFragmentByTag(String tag) {
        return platform.findFragmentByTag(tag);
    }
}
