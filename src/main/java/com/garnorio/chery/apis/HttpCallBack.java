/*
 * Receives an HTTP call's outcome: raw result text, or error code and message.
 */
package com.garnorio.chery.apis;

public interface HttpCallBack {

    /*成功*/
    void onResponse(String result);
    /*失败*/
    void onFailure(int errorCode, String errorMsg);
}
