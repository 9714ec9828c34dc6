/*
 * Maps a charge API reply with fastjson, whose result holds a success flag, typed data and an
 * error code and message. Success is checked at two levels: isSuccess needs no errorResponse and a
 * present result, while chargeSuccess reads the result's own flag. Each level has a builder that
 * puts its error code and message into a JSON string and uses that string as the message of a
 * plain Exception.
 */
package com.cyderen.sdk.charge.bean

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField
import com.cyderen.topsdk.BaseTopApiResponse

class BaseChargeApiResponse<T> : BaseTopApiResponse<T>() {

    @JSONField(name = "result")
    var result: Result<T>? = null

    /**
     * 接口调用是否成功
     */
    override fun isSuccess(): Boolean {
        return errorResponse == null && result != null
    }

    /**
     * 接口调用是否成功
     */
    fun chargeSuccess(): Boolean {
        // A null result gives false, because null == true is false.
        return result?.isSuccess == true
    }

    fun topException(): Exception {
        val exp = JSONObject()
        exp.put("errCode", errorResponse?.code)
        exp.put("errMessage", errorResponse?.msg)
        return Exception(exp.toJSONString())
    }

    fun chargeApiException(): Exception {
        val exp = JSONObject()
        exp.put("errCode", result?.errCode)
        exp.put("errMessage", result?.errMessage)
        return Exception(exp.toJSONString())
    }

    class Result<T> {
        @JSONField(name = "success")
        var isSuccess: Boolean = false

        @JSONField(name = "data")
        var data: T? = null

        @JSONField(name = "errCode")
        var errCode: String? = null

        @JSONField(name = "errMessage")
        var errMessage: String? = null
    }
}
