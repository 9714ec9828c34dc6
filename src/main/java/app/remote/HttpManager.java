/*
 * Sends JSON POST requests through one shared OkHttp client and reports every outcome to an
 * HttpCallBack on the Android main thread. postJson serializes the parameter map, adds the
 * non-null headers and enqueues the call. The OkHttp callback then either parses the response
 * envelope or maps the IOException to a negative client-side code. Both paths end in
 * deliverSuccess or deliverFailure, which post to mainHandler. getInstance must run before
 * postJson, because it builds the static client that postJson uses.
 */
package app.remote;

import android.os.Handler;
import android.os.Looper;

import com.garnorio.chery.apis.HttpCallBack;
import com.garnorio.chery.apis.IHttpLogListener;
import com.garnorio.chery.utils.LogUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.TextUtil;

public class HttpManager {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static OkHttpClient okHttpClient;
    public static volatile HttpManager sInstance;
    public Handler mainHandler;
    /**
     * Optional. When set, it receives each request's URL, parameters and headers before the call
     * is enqueued.
     */
    public IHttpLogListener sHttpLogListener;

    public void setLogListener(IHttpLogListener iHttpLogListener) {
        this.sHttpLogListener = iHttpLogListener;
    }

    public void postJson(final HttpCallBack httpCallBack, String url, Map<String, Object> params, Map<String, Object> headers) {
        IHttpLogListener iHttpLogListener = this.sHttpLogListener;
        if (iHttpLogListener != null) {
            iHttpLogListener.request(url, params, headers);
        }
        // The whole parameter map becomes a single JSON object body.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(new JSONObject(params)));
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null) {
            for (String key : headers.keySet()) {
                // Headers with a null value are skipped. Other values are sent as their toString
                // text.
                if (headers.get(key) != null) {
                    builder.addHeader(key, headers.get(key).toString());
                }
            }
        }
        okHttpClient.newCall(builder.post(requestBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpManager.this.handleException(e, httpCallBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String resultCode;
                String resultMessage;
                try {
                    // The body is read once and parsed before the status check. A non-JSON or
                    // empty body therefore ends in the JSONException branch with -4, even for an
                    // HTTP error status.
                    String body = response.body().string();
                    JSONObject json = new JSONObject(body);
                    if (response.isSuccessful() && !TextUtil.isEmpty(body)) {
                        resultCode = json.optString("resultCode");
                        resultMessage = json.optString("resultMessage");
                        String data = json.optString("data");
                        // Some responses carry status/error instead of resultCode/resultMessage
                        if (TextUtil.isEmpty(resultCode)) {
                            resultCode = json.optString("status");
                            resultMessage = json.optString("error");
                        }
                        LogUtil.i("OkhttpManager", "finalData:【" + data + "】");
                        // Success requires the code string to equal "200" exactly. The data field
                        // is passed on as a string, empty if absent.
                        if ("200".equals(resultCode)) {
                            HttpManager.this.deliverSuccess(data, httpCallBack);
                            return;
                        }
                    } else {
                        // For a non-2xx status, the HTTP code is reported with the body's "error"
                        // text, or a fixed default message if that field is missing.
                        HttpManager.this.deliverFailure(response.code(), json.optString("error", "服务请求异常，请稍后重试"), httpCallBack);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HttpManager.this.deliverFailure(-4, "数据解析异常", httpCallBack);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    HttpManager.this.deliverFailure(-1, "数据未知异常", httpCallBack);
                    return;
                }
                // Reached for a 2xx reply whose code is not "200". A numeric code such as "500" is
                // reported as 500, and a non-numeric or empty one as -1.
                int code;
                try {
                    code = Integer.parseInt(resultCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    code = -1;
                }
                HttpManager.this.deliverFailure(code, resultMessage, httpCallBack);
            }
        });
    }

    public HttpManager() {
        // Binding the Handler to the main Looper is what moves every callback onto the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void initClient() {
        // Sets 30-second connect, write and read timeouts. LoggingInterceptor runs as an
        // application interceptor on every call.
        okHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).addInterceptor(new LoggingInterceptor()).build();
    }

    /**
     * Creates the static client and the singleton lazily, under the class lock.
     */
    public static HttpManager getInstance() {
        if (okHttpClient == null && sInstance == null) {
            synchronized (HttpManager.class) {
                if (okHttpClient == null) {
                    initClient();
                }
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
                initClient();
            }
        }
        return sInstance;
    }

    public final void deliverSuccess(String result, HttpCallBack httpCallBack) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                httpCallBack.onResponse(result);
            }
        });
    }

    /**
     * The order of checks matters. SocketTimeoutException extends InterruptedIOException, and
     * ConnectException extends SocketException, so the specific checks come first. Otherwise
     * timeouts would report -8 and refused connections -9.
     */
    public final void handleException(IOException e, HttpCallBack httpCallBack) {
        if (e instanceof ConnectException) {
            deliverFailure(-2, "网络连接异常，请稍后重试", httpCallBack);
            return;
        }
        if (e instanceof UnknownHostException) {
            deliverFailure(-5, "网络异常，请稍后重试", httpCallBack);
            return;
        }
        if (e instanceof UnknownServiceException) {
            deliverFailure(-6, "服务请求异常，请稍后重试", httpCallBack);
            return;
        }
        if (e instanceof EOFException) {
            deliverFailure(-7, "请求数据中断，请稍后重试", httpCallBack);
            return;
        }
        if (e instanceof SocketTimeoutException) {
            deliverFailure(-3, "请求超时，请稍后重试", httpCallBack);
            return;
        }
        if (e instanceof SSLException) {
            deliverFailure(-10, "请求服务证书失效，请稍后重试", httpCallBack);
            return;
        }
        if (e instanceof InterruptedIOException) {
            deliverFailure(-8, "网络请求中断，请稍后重试", httpCallBack);
        } else if (e instanceof SocketException) {
            deliverFailure(-9, "网络请求异常，请稍后重试", httpCallBack);
        } else {
            deliverFailure(-1, "请求异常，请稍后重试", httpCallBack);
        }
    }

    /**
     * Codes from handleException and from parse failures are negative. All other codes come from
     * the HTTP status or the server's result code.
     */
    public final void deliverFailure(final int code, final String message, final HttpCallBack httpCallBack) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                httpCallBack.onFailure(code, message);
            }
        });
    }
}
