/*
 * Singleton that posts JSON bodies and uploads files to the chat server through Network. upload
 * first checks the session token and the path, then sends the file with the token and type as
 * parameters. Every upload outcome, progress included, reaches the listener on the UI thread.
 */
package com.lornetec.live800lib.sdk.http;

import android.text.TextUtils;

import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVUpFileListener;
import com.lornetec.live800lib.network.Network;
import com.lornetec.live800lib.sdk.config.ServerConfig;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800lib.util.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向客服服务端发送 JSON 与上传文件
 */
public class HttpSender {

    private static final HttpSender INSTANCE = new HttpSender();

    public static HttpSender getInstance() {
        return INSTANCE;
    }

    /**
     * The connect and read timeouts are both 8000 ms. The body is the JSON's string form, and a
     * null jsonObject throws before any request is made.
     */
    public void post(String url, JSONObject jsonObject, Network.StringListener listener) {
        Network.create(url)
                .setTimeout(8000)
                .setReadTimeout(8000)
                .setBody(jsonObject.toString())
                .postString(listener);
    }

    /**
     * 上传文件，服务端答复 {"code":"0","mediaId":...}；结果在主线程回调
     *
     * @param type image、voice、file、thumb 或 video
     */
    public void upload(String path, String type, final LIVUpFileListener listener) {
        // The token is read at call time, so a session without a token gets error 101 and no
        // network call is made.
        String token = ResourceCheck.getSession().getToken();
        if (TextUtils.isEmpty(token)) {
            ThreadUtils.runOnUiThread(() -> listener.onSendMessageError(LIVError.createError(101)));
            return;
        }
        if (TextUtils.isEmpty(path)) {
            // Error 106 covers a null or empty path; whether the file exists is not checked here.
            ThreadUtils.runOnUiThread(() -> listener.onSendMessageError(LIVError.createError(106)));
            return;
        }
        Network.create(ServerConfig.getBaseUrl() + "/file/upload")
                .addParam("token", token)
                .addParam("type", type)
                .uploadFileFromPath(path, new Network.FileListener() {
                    @Override
                    public void onProgress(int progress) {
                        ThreadUtils.runOnUiThread(() -> listener.onSendMessageProgress(progress));
                    }

                    @Override
                    public void onSuccess(String value) {
                        ThreadUtils.runOnUiThread(() -> {
                            try {
                                JSONObject reply = new JSONObject(value);
                                String code = reply.optString("code", "");
                                // optString turns a numeric 0 into "0", so a code sent as a number
                                // or as a string both count as success.
                                if ("0".equals(code)) {
                                    // getString throws when mediaId is missing, so a reply with
                                    // code 0 but no mediaId ends up as error 105.
                                    listener.onSendMessageSuccess(reply.getString("mediaId"));
                                } else {
                                    listener.onSendMessageError(LIVError.createServiceResponseError(code, reply.optString("msg", "")));
                                }
                            } catch (JSONException e) {
                                // Covers both a body that is not JSON and a success reply without
                                // mediaId.
                                listener.onSendMessageError(LIVError.createError(105));
                            }
                        });
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        // Transport failures are reported as 101, the same code as a missing
                        // token, and the failure code and exception are not passed on.
                        ThreadUtils.runOnUiThread(() -> listener.onSendMessageError(LIVError.createError(101)));
                    }
                });
    }
}
