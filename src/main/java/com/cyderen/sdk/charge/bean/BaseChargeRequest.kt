/*
 * Request body for a charge API call: the common, request and API-name parameters serialize under
 * snake_case JSON keys, while apiMethodName stays out of the JSON and is returned as the API code.
 */
package com.cyderen.sdk.charge.bean

import com.alibaba.fastjson.annotation.JSONField
import com.cyderen.topsdk.BaseTopApiRequest

class BaseChargeRequest(
        @field:JSONField(serialize = false)
        var apiMethodName: String,
        @field:JSONField(name = "common_param")
        var commonParam: String,
        @field:JSONField(name = "request_param")
        var requestParam: String? = null,
        @field:JSONField(name = "api_name")
        var apiName: String? = null,
) : BaseTopApiRequest() {
    /**
     * Excluded from serialization so that fastjson doesn't turn this getter into an extra key in
     * the request body.
     */
    @JSONField(serialize = false)
    override fun getApiCode(): String {
        return apiMethodName
    }
}
