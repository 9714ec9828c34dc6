/*
 * Sends key-server requests asynchronously with OkHttp and hands each answer back on the main
 * thread. configure must run first, because request reads the base URL, token and user it stores.
 * request adds the operation and user to the caller's params, posts them, and parses the reply.
 * deliver then calls exactly one of the listener's two methods on the main thread.
 */
package com.quariria.key.components.implementation.http;

import android.os.Handler;
import android.os.Looper;

import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.response.SimpleResponse;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The key server's requests: a JSON POST to the base URL and the SDK's server path, naming the
 * operation and the user; the answer {"code":0,"data":...} comes back on the main thread. The
 * base URL is the one the app configured.
 */
public class RequestCenter {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client, so all requests share OkHttp's connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper; deliver posts through it so listeners never run on OkHttp's
     * background threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String baseUrl;
    private static String token;
    private static JSONObject user = new JSONObject();

    public static void configure(String url, String appToken, JSONObject identity) {
        baseUrl = url;
        token = appToken;
        user = identity;
    }

    /**
     * Sends {"vin":vin} as the "approvedKeys" operation; on success the listener gets a
     * SimpleResponse holding the data JSON.
     */
    public static void getApprovedKeyList(String vin, DisposeDataListener listener) {
        request("approvedKeys", put(new JSONObject(), "vin", vin), listener);
    }

    /**
     * JSONObject.put returns the same object, so the calls can be chained. Its checked
     * JSONException, thrown for example for a null name or a NaN number, becomes an unchecked
     * IllegalArgumentException.
     */
    public static JSONObject put(JSONObject params, String key, Object value) {
        try {
            return params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void request(String operation, JSONObject params, final DisposeDataListener listener) {
        String url = baseUrl + QuaririaSdkConfig.getSdkServerPath();
        // Writes into the caller's object: {"vin":"X"} becomes
        // {"vin":"X","operation":"approvedKeys","user":{...}}. Reusing one params object
        // overwrites these two keys.
        put(params, "operation", operation);
        put(params, "user", user);
        LogUtils.d("RequestCenter", "POST " + url + " " + params);
        // String.valueOf turns a null token into the text "null" rather than passing null to the
        // header builder.
        Request request = new Request.Builder().url(url).header("token", String.valueOf(token))
                .post(RequestBody.create(JSON, params.toString())).build();
        // enqueue returns at once; the callbacks below run later on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The server was not reached, so the code is -1 and the message is the IOException
                // text.
                deliver(listener, null, new OkHttpException(-1, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    // A missing or non-numeric "code" defaults to -1 and counts as failure. For
                    // example, {"code":401,"msg":"denied"} becomes OkHttpException(401, "denied").
                    if (answer.optInt("code", -1) == 0) {
                        // String.valueOf of opt gives the data's JSON text, or "null" when the
                        // answer has no data.
                        deliver(listener, new SimpleResponse(String.valueOf(answer.opt("data"))), null);
                    } else {
                        deliver(listener, null, new OkHttpException(answer.optInt("code", -1), answer.optString("msg")));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is reported like an unreachable server, with code
                    // -1.
                    deliver(listener, null, new OkHttpException(-1, e.toString()));
                }
            }
        });
    }

    /**
     * Exactly one of ok and failure is non-null; a null failure selects onSuccess.
     */
    private static void deliver(final DisposeDataListener listener, final SimpleResponse ok, final OkHttpException failure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    listener.onSuccess(ok);
                } else {
                    listener.onFailure(failure);
                }
            }
        });
    }
}
