/*
 * Code and message pair for a signing outcome, with shared preset instances: 200 success, 201
 * failure, 202 failure because Alipay isn't installed.
 */
package com.cyderen.sdk.charge.bean

class SignResult(var code: Int, var msg: String) {
    companion object {
        val RET_SUCCESS = SignResult(200, "签约成功")
        val RET_FAIL = SignResult(201, "签约失败")
        val RET_FAIL_ALIPAY_NOT_INSTALLED = SignResult(202, "签约失败，支付宝未安装")
    }
}
