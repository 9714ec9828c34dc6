package messaging.core.base.filter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The user goes on to a page outside the rules: later links open freely, and this one opens.
 */
public class UrlPositiveListener implements DialogInterface.OnClickListener {
    private final String url;
    private final Context context;
    private final UrlFilterItem item;

    public UrlPositiveListener(String url, Context context, UrlFilterItem item) {
        this.url = url;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        item.setAllowAllOpen(true);
        dialog.dismiss();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
