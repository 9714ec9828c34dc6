package com.cyderen.topsdk;

import java.util.Map;

import okhttp3.Call;

/**
 * enqueue returns raw string results; request returns typed responses.
 */
public interface TopApiExecutor {

    /**
     * 服务请求
     *
     * @param apiMethod 服务id
     * @param paramMap  请求参数
     * @param callback      回调
     */
    Call enqueue(String apiMethod, Map<String, Object> paramMap, BaseTopApiCallback<String> callback);

    /**
     * 强类型API的请求
     *
     * @param request  请求参数
     * @param callback 回调
     */
    <T> Call request(BaseTopApiRequest request, TopApiCallback<BaseTopApiResponse<T>> callback);

}
