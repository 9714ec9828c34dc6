/*
 * Gets a JSAPI action, its raw params string and a WindVane callback to answer.
 */
package com.cyderen.webcontainer.jsapi;

import android.ebanma.windvane.jsbridge.WVCallBackContext;

/**
 * JSAPI拦截器：返回true表示已处理该action
 */
public interface IJsapiIntercept {
    boolean onIntercept(String action, String params, WVCallBackContext callback);
}
