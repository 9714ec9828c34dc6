/*
 * Chrome client that BmWebViewActivity installs, passing received titles straight to its base
 * class.
 */
package com.cyderen.webcontainer.ui;

import android.webkit.WebView;

import messaging.bridge.core.web.BmWebChromeClient;

public class TitleWebChromeClient extends BmWebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
