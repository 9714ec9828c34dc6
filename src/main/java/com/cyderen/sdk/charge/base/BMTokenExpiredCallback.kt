package com.cyderen.sdk.charge.base

/**
 * Token过期回调
 */
interface BMTokenExpiredCallback {
    /**
     * 用户token过期回调
     */
    fun onExpired()
}
