package messaging.bridge.core.web;

import android.webkit.WebChromeClient;

/**
 * The web container's WebChromeClient.
 */
public class BmWebChromeClient extends WebChromeClient {
}
