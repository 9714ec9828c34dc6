/*
 * Adds an Android Context to the charging SDK's configuration bean.
 */
package com.cyderen.sdk.charge;

import android.content.Context;

import com.cyderen.sdk.charge.bean.BMChargeConfigModelBase;

public class BMChargeConfigModel extends BMChargeConfigModelBase {
    /**
     * Transient, so serializers that honour the modifier leave the Context out.
     */
    public transient Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
