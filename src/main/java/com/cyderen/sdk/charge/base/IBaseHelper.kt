package com.cyderen.sdk.charge.base

import android.content.Context

/**
 * Cancel ids are the values returned by BaseHelper.addHttpCall.
 */
interface IBaseHelper {
    /**
     * sdk初始化
     * @param context applicationContext
     * @param isDebug true-debug,false-release
     */
    fun initSdk(context: Context, isDebug: Boolean)

    /**
     * 取消某一个请求
     */
    fun cancelRequest(id: Int)

    /**
     * 取消一组请求
     */
    fun cancelRequestList(idList: List<Int>)

}
