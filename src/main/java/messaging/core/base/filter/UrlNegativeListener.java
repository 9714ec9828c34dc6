/*
 * On the dialog's negative button it clears the item's allow-all flag and dismisses, so later
 * links outside the rules are asked about again.
 */
package messaging.core.base.filter;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The user stays away from a page outside the rules.
 */
public class UrlNegativeListener implements DialogInterface.OnClickListener {
    private final UrlFilterItem item;
    private final Context context;

    public UrlNegativeListener(UrlFilterItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        item.setAllowAllOpen(false);
        dialog.dismiss();
    }
}
