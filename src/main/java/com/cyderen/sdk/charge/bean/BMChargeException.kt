/*
 * Carries a numeric code, an optional message and a server error code and message; the superclass
 * gets no message, so the details show only through these fields and toString.
 */
package com.cyderen.sdk.charge.bean

class BMChargeException(val code: Int, val msg: String? = "", val serverErrorCode: String? = "", val serverErrorMsg: String? = "") : Exception() {
    override fun toString(): String {
        return "BMChargeException(code=$code, msg=$msg, serverErrorCode=$serverErrorCode, serverErrorMsg=$serverErrorMsg)"
    }
}
