package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity, which Glide 3.x names in its signatures; only so
 * that calls to Glide compile. Nothing here creates one.
 */
public class FragmentActivity extends Activity {
}
