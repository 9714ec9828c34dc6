/*
 * Generic result callback: onSuccess receives a result of type T, and onFail receives a
 * BMChargeException.
 */
package com.cyderen.sdk.charge.base

import com.cyderen.sdk.charge.bean.BMChargeException

interface BMChargeCallback<in T> {

    /**
     * 成功回调
     */
    fun onSuccess(result: T)

    /**
     * 失败回调
     */
    fun onFail(exception: BMChargeException)
}
