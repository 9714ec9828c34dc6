/*
 * Exposes a native lookup whose library is loaded once, when this class is first initialized.
 */
package com.cyderen.webcontainer.plug.top.helper;

public class ChargeSHelper {
    static {
        System.loadLibrary("bmchargenativelib");
    }

    public native static String getChargeS(int type);
}
