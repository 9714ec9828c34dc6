/*
 * Exposes two native lookups that take integer keys and return strings, backed by a native library
 * loaded once when the class is first initialized.
 */
package com.cyderen.sdk.charge.helper;

import com.cyderen.webcontainer.util.BmLog;

public class ChargeCfgHelper {

    static {
        try {
            System.loadLibrary("chargesdknativelib");
        } catch (Exception e) {
            BmLog.d("ChargeCfgHelper","Except:"+e);
        }
    }

    /**
     * 地址域名获取
     */
    public static native String getDomain(int urlType);


    public static native String getChargeC(int cfgKeyType, int cValue);
}
