package androidx.cardview.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for AndroidX's CardView (an AAR, not on Maven's class path): a FrameLayout.
 */
public class CardView extends FrameLayout {
    public CardView(Context context) {
        super(context);
    }
}
