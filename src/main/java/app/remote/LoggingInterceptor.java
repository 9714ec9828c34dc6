/*
 * OkHttp interceptor that logs each request's headers, then the response URL, status, body and
 * elapsed time. Timing spans only chain.proceed. The response body is read through peekBody, so
 * the caller can still consume it afterwards.
 */
package app.remote;

import android.util.Log;

import com.garnorio.chery.utils.LogUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    public final String bodyToString(Request request) {
        // Writes a copy of the request body into an in-memory okio Buffer and decodes it as UTF-8.
        // If writing fails, it returns a fixed placeholder instead of throwing. Callers invoke it
        // only when the body is non-null.
        Request build = request.newBuilder().build();
        Buffer buffer = new Buffer();
        try {
            build.body().writeTo(buffer);
        } catch (IOException e) {
            return "something error,when show requestBody";
        }
        return buffer.readUtf8();
    }

    public final boolean isReadableType(MediaType mediaType) {
        if (mediaType.type().equals("text")) {
            return true;
        }
        return mediaType.subtype().equals("json") || mediaType.subtype().equals("xml") || mediaType.subtype().equals("html") || mediaType.subtype().equals("webviewhtml");
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Headers headers = request.headers();
        String.format("发送请求 %s", request.url());
        if (headers != null && headers.size() > 0) {
            LogUtil.i("OkHttp", "headers : " + headers.toString());
        }
        long startNanoTime = System.nanoTime();
        RequestBody body = request.body();
        if (body != null) {
            MediaType mediaType = body.contentType();
            if (mediaType != null && isReadableType(mediaType)) {
                String.format("requestBody mediaType:%s,bodyToString:%s", mediaType, bodyToString(request));
            }
        }
        Response response = chain.proceed(request);
        long endNanoTime = System.nanoTime();
        // peekBody copies at most 1048576 bytes (1 MiB) without consuming the real body, which
        // HttpManager reads later. The nanosecond difference is divided by 1e6, so 12,345,678 ns
        // prints as 12.3ms.
        Log.e("OkHttp", String.format(Locale.getDefault(), "接收响应: [%s] [response.code:%s] %n返回json:【%s】 %.1fms", response.request().url(), Integer.valueOf(response.code()), response.peekBody(1048576L).string(), Double.valueOf((endNanoTime - startNanoTime) / 1000000.0d)));
        return response;
    }
}
