package com.lornetec.live800lib.util.network.request;

import android.net.Uri;

import com.lornetec.live800lib.network.Callback2;
import com.lornetec.live800lib.network.client.HttpClient;
import com.lornetec.live800lib.util.ThreadUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求：地址、请求头、参数、请求体与传输客户端；请求在后台线程池执行
 */
public class Request2 {
    private String url;
    private DefaultHeaders headers;
    private HttpClient client;
    private int timeout;
    private int readTimeout;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Body body = new Body();

    /**
     * 请求体，为空时 openStream 返回 null
     */
    public static class Body {
        private String string;

        public void setString(String string) {
            this.string = string;
        }

        public InputStream openStream() {
            return string == null ? null : new ByteArrayInputStream(string.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 参数拼在地址的查询串上
     */
    public String getUrl() {
        if (url == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DefaultHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(DefaultHeaders headers) {
        this.headers = headers;
    }

    public void setClient(HttpClient client) {
        this.client = client;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public Body getBody() {
        return body;
    }

    public void get(final Callback2 callback) {
        ThreadUtils.execute(() -> client.get(this, callback));
    }

    public void post(final Callback2 callback) {
        ThreadUtils.execute(() -> client.post(this, callback));
    }

    public void download(final Callback2 callback) {
        ThreadUtils.execute(() -> client.getIdentity(this, callback));
    }

    public void upload(File file, final Callback2 callback) {
        headers.setUploadFile(file);
        ThreadUtils.execute(() -> client.upload(this, callback));
    }
}
