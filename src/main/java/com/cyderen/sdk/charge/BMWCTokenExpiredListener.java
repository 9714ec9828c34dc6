/*
 * Callbacks the host app registers to learn that the tsp or user token expired.
 */
package com.cyderen.sdk.charge;

public interface BMWCTokenExpiredListener {

    /**
     * token过期 需要APP去刷新token，刷新之后调用IBMWCChargeManager的updateTspToken方法传回SDK
     */
    void onTspTokenExpired();

    /**
     * 用户token过期的监听
     */
    void onUserTokenExpired();
}
