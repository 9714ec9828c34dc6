/*
 * Base callback that HttpUrlConnectionClient drives: onProgress and writeTo default to doing
 * nothing, so a subclass need only implement onResponse, which gets the request and its response.
 */
package com.lornetec.live800lib.network;

import com.lornetec.live800lib.util.network.request.Request2;
import com.lornetec.live800lib.util.network.response.Response2;

import java.io.OutputStream;

public abstract class Callback2
{
    /**
     * 传输进度（0-100）
     */
    public void onProgress( int progress ){

    }

    /**
     * 请求体为空时由回调直接写入请求输出流
     */
    public void writeTo( OutputStream requestOutputStream ){

    }
    /**
     * 回调时触发
     */
    public abstract void onResponse( Request2 request, Response2 response );
}
