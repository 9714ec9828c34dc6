/*
 * Shared base for SDK helpers that tracks in-flight OkHttp calls in a SparseArray keyed by each
 * call's hashCode. addHttpCall registers a call and returns that id, and cancelRequest or
 * cancelRequestList later take the id back to cancel the call. Both cancel methods first run
 * checkInit, which throws unless initFlag is true. removeHttpCall prunes entries whose calls are
 * already canceled.
 */
package com.cyderen.sdk.charge.base

import android.content.Context
import android.util.SparseArray
import okhttp3.Call

abstract class BaseHelper : IBaseHelper {

    /** 初始化标记 */
    var initFlag = false

    /**
     * Only logs the class name; initFlag is not set here, so the cancel methods stay blocked by
     * checkInit until initFlag is set to true elsewhere.
     */
    override fun initSdk(context: Context, isDebug: Boolean) {
        ChargeLog.d(javaClass.simpleName + " init")
    }

    override fun cancelRequest(id: Int) {
        ChargeLog.d("cancelRequest,$id")
        checkInit()
        cancelHttpCall(id)
    }

    override fun cancelRequestList(idList: List<Int>) {
        ChargeLog.d("cancelRequestList," + idList.size)
        checkInit()
        for (id in idList) {
            cancelHttpCall(id)
        }
    }

    // okhttp请求
    private val httpCalls = SparseArray<Call>()

    open fun addHttpCall(call: Call): Int {
        // The id is the call's hashCode, so a second call with the same hash code replaces the
        // earlier entry.
        val hashCode = call.hashCode()
        httpCalls.put(hashCode, call)
        return hashCode
    }

    /**
     * Unknown ids are ignored; a known call is canceled only if it is not already canceled, and
     * its entry is removed in either case.
     */
    open fun cancelHttpCall(hashCode: Int) {
        if (getHttpCall(hashCode) != null) {
            if (!getHttpCall(hashCode)!!.isCanceled) {
                getHttpCall(hashCode)!!.cancel()
            }
            httpCalls.delete(hashCode)
        }
    }

    open fun getHttpCall(hashCode: Int): Call? {
        return httpCalls[hashCode]
    }

    /**
     * Drops entries whose calls are canceled and keeps live ones.
     */
    open fun removeHttpCall() {
        val size = httpCalls.size()
        // 倒序遍历，删除元素后不影响尚未访问的下标
        for (i in size - 1 downTo 0) {
            val call: Call = httpCalls.valueAt(i)
            if (call.isCanceled) {
                // Deletes by the call's hashCode, the same key addHttpCall stored it under.
                httpCalls.delete(call.hashCode())
            }
        }
    }

    open fun checkInit() {
        if (!initFlag) {
            throw RuntimeException(BaseExpMsg.INIT_FIRST_ERR)
        }
    }
}
