/* Stand-in for androidx.appcompat (an AAR, not on Maven's class path): AppCompatResources on the platform's Context. */
package androidx.appcompat.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AppCompatResources {
    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
