package messaging.hybrid.sdk.cache;

import android.content.Context;

import java.io.File;

/**
 * The hybrid SDK's cache folder, under the application's cache directory.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    public File cacheDir;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String dirName) {
        cacheDir = new File(context.getCacheDir(), dirName);
        cacheDir.mkdirs();
    }
}
