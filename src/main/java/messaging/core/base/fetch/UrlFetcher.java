/*
 * Reads the whole response body into memory through an 8 KB buffer and disconnects on every path.
 */
package messaging.core.base.fetch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the bytes at an http(s) URL.
 */
public class UrlFetcher {
    private static final UrlFetcher INSTANCE = new UrlFetcher();

    public static UrlFetcher getInstance() {
        return INSTANCE;
    }

    public byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // Any status outside 200 to 299 throws with its code, e.g. 404 / 100 = 4;
            // getInputStream itself already throws for 4xx and 5xx.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
