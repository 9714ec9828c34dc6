/*
 * Creates one API client for a given environment and cancels tracked network calls when its
 * lifecycle owner is destroyed. The constructor first registers this object as a lifecycle
 * observer. It then builds the client from the environment's app key and URL, a natively supplied
 * secret, JSON format, simplified output, version 2.0 and HMAC-SHA256 signing.
 */
package com.cyderen.webcontainer.plug.top;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyderen.topsdk.BaseTopApiClient;
import com.cyderen.webcontainer.plug.top.helper.ChargeSHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 网络请求管理器
 */

public class TopRepository implements LifecycleEventObserver {
    public BaseTopApiClient apiClient;
    public List<Call> activeCalls = new ArrayList<>();
    /**
     * 15 * 1000L gives 15000 ms, which is used as both the whole-call timeout and the connect
     * timeout.
     */
    public static final Long timeoutMillis = 15 * 1000L;
    public TopRepository(TopEnv env, LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);

        apiClient = new BaseTopApiClient.Builder()
                .appKey(env.getAppKey())
                .appSecret(ChargeSHelper.getChargeS(env.ordinal()))
                .serverUrl(env.getServerUrl())
                .format("json")
                .simplify(Boolean.TRUE)
                .version("2.0")
                .signMethod("hmac-sha256")
                .okHttpClient(new OkHttpClient.Builder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build())
                .build();
    }


    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            // 取消加载中的call
            if (activeCalls != null && !activeCalls.isEmpty()) {
                for (Call activeCall : activeCalls) {
                    // Only calls that have already been executed and are not yet cancelled get
                    // cancel(). The list is cleared afterwards either way.
                    if (activeCall != null && activeCall.isExecuted() && !activeCall.isCanceled()) {
                        activeCall.cancel();
                    }
                }
            }
            activeCalls.clear();
        }
    }
}
