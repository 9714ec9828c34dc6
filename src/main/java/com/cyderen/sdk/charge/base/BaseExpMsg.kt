/*
 * Collects the error message strings used when reporting failures, as compile-time constants that
 * can be used without an instance.
 */
package com.cyderen.sdk.charge.base

class BaseExpMsg {
    companion object {

        const val OTHER = "error"

        const val JSON_PARSE = "json parse error"

        const val QRCODE_ILLEGAL = "qRCode is illegal"

        const val LAT_ILLEGAL = "lat is Illegal"

        const val LNG_ILLEGAL = "lng is Illegal"

        const val MAP_SCALE = "map scale must > 0"

        const val TIME_ILLEGAL = "time is empty"

        /**
         * These two messages are in Chinese, unlike the rest; they report exceeding the query
         * range and the maximum query count.
         */
        const val OUT_OF_RANG = "超出查询范围"
        const val OUT_OF_SIZE = "超出查询最大个数"

        const val BM_TOKEN = "bm userToken is empty"

        const val BRAND_CODE = "brand code is empty"

        const val BIZ_CODE = "biz code is empty"

        const val OEM_CODE = "oem code is empty"

        /**
         * BaseHelper.checkInit throws a RuntimeException with this message when initFlag is still
         * false.
         */
        const val INIT_FIRST_ERR = "must init first"
    }
}
