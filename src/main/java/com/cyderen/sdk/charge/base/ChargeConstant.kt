/*
 * Gathers string keys and a broadcast action name; @JvmField exposes each one to Java callers as a
 * static field.
 */
package com.cyderen.sdk.charge.base

class ChargeConstant {
    companion object {
        @JvmField
        val CALLBACK_LISTENER_ID = "callback_listener_id"

        @JvmField
        val ALIPAY_URL = "alipay_url"

        @JvmField
        val KEY_STORE_DEVICE_ID = "banma_charge_device_id"

        /**
         * token过期广播
         */
        @JvmField
        val ACTION_BM_TOKEN_EXPIRED = "action_cyderen_charge_bm_token_expired"
    }
}
