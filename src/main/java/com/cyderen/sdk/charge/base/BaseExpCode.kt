/*
 * Holds two integer error codes as compile-time constants that can be used without an instance.
 */
package com.cyderen.sdk.charge.base

class BaseExpCode {
    companion object {
        const val SERVER_ERR = 500

        const val OTHER_ERR = 400
    }
}
