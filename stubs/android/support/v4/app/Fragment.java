package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment, which Glide 3.x names in its signatures; only so that
 * calls to Glide compile. Nothing here creates one.
 */
public class Fragment {
}
