/*
 * Returns ChargeManagerImpl.InstanceHolder.INSTANCE on every call, so callers share one manager.
 */
package com.cyderen.sdk.charge;

import app.charge.web.ChargeManagerImpl;

/**
 * 充电模块入口
 */
public class BMWCChargeManager {

    /**
     * 获取充电模块
     */
    public static IBMWCChargeManager getInstance() {
        return ChargeManagerImpl.InstanceHolder.INSTANCE;
    }
}
