/*
 * Takes UrlFetchTask's outcome: the bytes are decoded to a bitmap and saved through
 * WVUtils.saveBitmap, and a fetch error passes its message straight on.
 */
package messaging.core.base.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.zenlarex.utils.WVUtils;

/**
 * Saves a fetched image to the gallery and tells the callback how it went.
 */
public class FetchCallbackAdapter {
    private final Context context;
    private final ResultCallback callback;

    public FetchCallbackAdapter(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void onFetched(byte[] bytes) {
        // The saver's result decides the callback: true reports success, false the fixed message.
        if (WVUtils.saveBitmap(context, BitmapFactory.decodeByteArray(bytes, 0, bytes.length))) {
            callback.success();
        } else {
            callback.error("save image failed");
        }
    }

    public void onError(String message) {
        callback.error(message);
    }
}
