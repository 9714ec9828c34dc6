/* Stand-in for the mPaaS behaviour recorder (not served): writes each record to Logcat. */
package com.alipay.mobile.bqcscanservice.behavior;

import android.util.Log;

import java.util.Arrays;

public class WalletBury {
    public static void addWalletBury(String name, Class[] types, Object[] values) {
        Log.i("WalletBury", name + Arrays.toString(values));
    }
}
