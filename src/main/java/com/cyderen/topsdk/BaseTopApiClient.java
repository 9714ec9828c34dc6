/*
 * Sends signed API calls over OkHttp and hands back either the raw response body or a parsed typed
 * response. enqueue builds the system parameters with getSystemParam, adds the method name, signs
 * them together with the request parameters, then has TopSdkUtil build an asynchronous call whose
 * body string goes to the caller's callback. request wraps enqueue: it turns a BaseTopApiRequest
 * into its code and parameter map and converts the body into a BaseTopApiResponse, routing error
 * responses to onFail. Every call reads the public fields afresh, so changing them later affects
 * only later requests.
 */
package com.cyderen.topsdk;

import android.text.TextUtils;

import com.cyderen.topsdk.util.GenericUtil;
import com.cyderen.topsdk.util.TopSdkUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * 基础接口发起SDK
 *
 */
public class BaseTopApiClient implements TopApiExecutor{

    /**
     * Shared formatter for the timestamp parameter in 24-hour form and the default time zone, so 2
     * pm prints as 14.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    public String          version = "2.0";
    public Boolean enableLogger = Boolean.TRUE;
    public String          serverUrl;
    /**
     * When set, this signer is used in place of appSecret.
     */
    public ISecureSignature iSecureSignature;
    public String          signMethod = "md5";
    public String          format     = "json";
    public Boolean simplify   = Boolean.TRUE;
    public String          appKey;
    public OkHttpClient    okHttpClient;
    public String          appSecret;

    @Override
    public Call enqueue(String apiMethod, Map<String, Object> paramMap, BaseTopApiCallback<String> callback) {
        // A fresh map for each call, so adding method and sign never touches another call's
        // parameters.
        Map<String, String> systemParam = getSystemParam();
        systemParam.put("method", apiMethod);
        // 签名
        String sign = "";
        // Signing happens before "sign" is put into systemParam, so the signature never covers
        // itself; a custom signer wins over appSecret, and with neither the sign stays empty.
        if (iSecureSignature != null) {
            sign = iSecureSignature.sign(appKey, TopSdkUtil.getSignContent(systemParam, paramMap));
        } else if (appSecret != null) {
            sign = TopSdkUtil.getSign(systemParam, paramMap, appSecret);
        }

        systemParam.put("sign", sign);
        // getOkHttpClient builds a new OkHttpClient for each call when none was configured, and
        // getHeaderParam supplies the headers.
        Call httpRes = TopSdkUtil.buildCall(getOkHttpClient(), serverUrl, getHeaderParam(), systemParam, paramMap);
        // OkHttp runs these callbacks on its own worker thread rather than the caller's, so UI
        // work inside them has to be posted back.
        httpRes.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // A null callback is allowed: the request still runs and its outcome is dropped.
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (callback != null) {
                    // string() reads the whole body in one go and works only once per response;
                    // the HTTP status is not checked, so any non-empty body goes to onSuccess and
                    // only a blank one counts as a failure.
                    String body = response.body().string();
                    if (TextUtils.isEmpty(body)) {
                        callback.onFail(new Exception("response body is null"));
                    } else {
                        callback.onSuccess(body);
                    }
                }

            }
        });
        // The returned Call lets the caller cancel the request.
        return httpRes;
    }

    /**
     * Returns an empty map on every call; a subclass can override it to add headers.
     */
    public Map<String, String> getHeaderParam() {
        return new HashMap<>();
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }
        return new OkHttpClient.Builder().build();
    }

    /**
     * 获取系统参数
     */
    public Map<String, String> getSystemParam() {
        // Holds six entries; simplify is written as "true" or "false".
        Map<String, String> map = new HashMap<String, String>(8);
        map.put("app_key", appKey);
        // Taken at call time, so each request carries its own timestamp.
        map.put("timestamp", sdf.format(new Date()));
        map.put("v", version);
        map.put("sign_method", signMethod);
        map.put("format", format);
        map.put("simplify", String.valueOf(simplify));
        return map;
    }

    @Override
    public <T> Call request(BaseTopApiRequest request, TopApiCallback<BaseTopApiResponse<T>> callback) {
        // The request's code becomes the method parameter, and its fastjson map becomes the
        // business parameters.
        return enqueue(request.getApiCode(), request.toMap(), new BaseTopApiCallback<String>() {
            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                }
                // The parse type is read from the callback's runtime class through GenericUtil;
                // the unchecked cast assumes the parser returns a BaseTopApiResponse.
                BaseTopApiResponse<T> result = (BaseTopApiResponse<T>) TopSdkUtil.parseResultJson(data,
                        GenericUtil.getType(callback.getClass()));
                if (result != null) {
                    // Success depends only on whether error_response is absent; for example, a
                    // body holding error_response becomes a TopException whose message is that
                    // error.
                    if (!result.isSuccess()) {
                        callback.onFail(new TopException(result.errorResponse));
                    } else {
                        callback.onSuccess(result);
                    }
                } else {
                    // A null from the parser means the body could not be read as the expected
                    // type.
                    callback.onFail(new Exception("Result json parse error"));
                }
            }
        });
    }

    /**
     * build() copies every field as set. Version, enableLogger, signMethod, format and simplify keep
     * the client's defaults when left null; other fields that were never set are copied as null.
     */
    public static final class Builder {

        private String          version;
        private Boolean enableLogger;
        private String          serverUrl;
        private ISecureSignature iSecureSignature;
        private String          signMethod;
        private String          format;
        private Boolean simplify;
        private String          appKey;
        private OkHttpClient    okHttpClient;
        private String          appSecret;

        public Builder() {}

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder enableLogger(Boolean enableLogger) {
            this.enableLogger = enableLogger;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder iSecureSignature(ISecureSignature iSecureSignature) {
            this.iSecureSignature = iSecureSignature;
            return this;
        }

        public Builder signMethod(String signMethod) {
            this.signMethod = signMethod;
            return this;
        }

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        public Builder simplify(Boolean simplify) {
            this.simplify = simplify;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        /**
         * Each build() makes a new client from the builder's current values, so one builder can
         * produce several clients.
         */
        public BaseTopApiClient build() {
            BaseTopApiClient client = new BaseTopApiClient();
            if (version != null) {
                client.version = version;
            }
            if (enableLogger != null) {
                client.enableLogger = enableLogger;
            }
            client.serverUrl = serverUrl;
            client.iSecureSignature = iSecureSignature;
            if (signMethod != null) {
                client.signMethod = signMethod;
            }
            if (format != null) {
                client.format = format;
            }
            if (simplify != null) {
                client.simplify = simplify;
            }
            client.appKey = appKey;
            client.okHttpClient = okHttpClient;
            client.appSecret = appSecret;
            return client;
        }

    }
}
