package com.cyderen.sdk.charge.helper

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cyderen.sdk.charge.base.BMChargeCallback
import com.cyderen.sdk.charge.base.BMTokenExpiredCallback
import com.cyderen.sdk.charge.base.IBaseHelper
import com.cyderen.sdk.charge.bean.ApiEnv
import com.cyderen.sdk.charge.bean.PayResult
import com.cyderen.sdk.charge.bean.SignResult

/**
 * Asynchronous calls report through a BMChargeCallback and return an Int straight away; pay
 * documents it as the request ID.
 */
interface IChargeHelper : IBaseHelper {

    /**
     * @param activity           当前宿主 Activity 对象
     * @param pageId             当前页面 ID
     * @param paramsMap          支持传递参数，体现在页面地址上
     * @param bmTokenExpiredCallback   支持接口返回值包含 BMTokenExpire 回调
     * @return 打开结果
     */
    fun openH5Page(
        activity: Activity,
        pageId: String,
        paramsMap: Map<String, Any>?,
        bmTokenExpiredCallback: BMTokenExpiredCallback?
    ): Boolean

    /**
     * Registers a token-expiry listener separate from the one passed to openH5Page.
     */
    fun addBmTokenExpiredCallback(bmTokenExpiredCallback: BMTokenExpiredCallback)

    fun removeBmTokenExpiredCallback(bmTokenExpiredCallback: BMTokenExpiredCallback): Boolean

    /**
     * @param activity 当前宿主 Activity 对象
     * @param orderId     订单号
     * @param callback    回调, Success：用户支付成功, Fail：用户支付失败
     * @return 本次请求ID
     */
    fun pay(activity: Activity, orderId: String, callback: BMChargeCallback<PayResult>): Int

    fun paySign(activity: Activity, callback: BMChargeCallback<SignResult>): Int

    fun querySignStatus(callback: BMChargeCallback<Boolean>): Int

    fun executeApi(apiName: String, requestParam: String?, callback: BMChargeCallback<JSONObject>): Int

    /**
     * 切换测试环境
     *
     * @param apiEnv ApiEnv.DAILY： 日常环境, ApiEnv.PRE：预发环境, ApiEnv.ONLINE：线上环境
     */
    fun switchApiEnv(apiEnv: ApiEnv)

    /**
     * 开启或者关闭 Debug 模式，开启后可看到 Log 输出
     * @param debug true: 显示 log, false：关闭 log 输出
     */
    fun setDebug(debug: Boolean)

}
