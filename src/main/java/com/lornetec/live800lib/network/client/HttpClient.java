package com.lornetec.live800lib.network.client;

import com.lornetec.live800lib.network.Callback2;
import com.lornetec.live800lib.util.network.request.Request2;

/**
 * Transport for a Request2. No method returns a result; the outcome of every call comes back
 * through the callback.
 */
public interface HttpClient
{
    /**
     * get请求
     * @param request 请求体
     * @param callback 回调
     */
    void get( Request2 request, Callback2 callback );

    /**
     * 文件上传
     * @param request 请求体
     * @param callback 回调
     */
    void upload( Request2 request, Callback2 callback );

    /**
     * 添加Accept-Encoding: identity 属性
     * @param request 请求体
     * @param callback 回调
     */
    void getIdentity( Request2 request, Callback2 callback );

    /**
     * post请求
     * @param request 请求体
     * @param callback 回调
     */
    void post( Request2 request, Callback2 callback );
}
