/* Stand-in for androidx.fragment (an AAR, not on Maven's class path): FragmentActivity on the platform's Activity. */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
