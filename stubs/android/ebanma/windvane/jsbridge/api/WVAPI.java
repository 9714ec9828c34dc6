/*
 * Stand-in for the hybrid web container's built-in JS APIs (android.ebanma.windvane): the stand-in has
 * none, so setup registers nothing; the app's own plugins are registered with WVPluginManager.
 */
package android.ebanma.windvane.jsbridge.api;

public class WVAPI {
    public static void setup() {
    }
}
