/*
 * Stand-in for the hybrid web container's plugin instances of one web view (android.ebanma.windvane): made
 * on first call from the registered classes, and told of activity results.
 */
package android.ebanma.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.ebanma.windvane.webview.WVWebView;

import java.util.HashMap;
import java.util.Map;

public class WVPluginEntryManager {
    private final Context context;
    private final WVWebView webView;
    private final Map<String, WVApiPlugin> entries = new HashMap<>();

    public WVPluginEntryManager(Context context, WVWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /** The plugin registered under name, made for this web view; null when none is registered. */
    public WVApiPlugin getEntry(String name) {
        WVApiPlugin plugin = entries.get(name);
        Class<? extends WVApiPlugin> cls = WVPluginManager.getPluginClass(name);
        if (plugin == null && cls != null) {
            try {
                plugin = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            plugin.initialize(context, webView);
            entries.put(name, plugin);
        }
        return plugin;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin plugin : entries.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
