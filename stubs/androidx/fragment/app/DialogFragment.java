/* Stand-in for androidx.fragment (an AAR): DialogFragment on the platform's DialogFragment. */
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        super.show(manager.platform, tag);
    }
}
