package messaging.bridge.core.web;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The web container's WebViewClient, for the pages of the given context.
 */
public class BmWebViewClient extends WebViewClient {
    public final Context context;

    public BmWebViewClient(Context context) {
        this.context = context;
    }
}
