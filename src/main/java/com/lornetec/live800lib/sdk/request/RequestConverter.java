package com.lornetec.live800lib.sdk.request;

import com.lornetec.live800lib.util.GsonHolder;

/**
 * 消息内容到请求 JSON 的转换器
 */
public abstract class RequestConverter<M> {

    public abstract String convert(M message);

    public String toJson(Object request) {
        return GsonHolder.getGson().toJson(request);
    }
}
