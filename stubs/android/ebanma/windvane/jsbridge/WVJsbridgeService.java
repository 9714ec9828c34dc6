/* Stand-in for the hybrid web container's JS bridge service (android.ebanma.windvane): keeps the page preprocessors. */
package android.ebanma.windvane.jsbridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVJsbridgeService {
    public static final List<WVJsPreprocessor> PREPROCESSORS = new CopyOnWriteArrayList<>();

    public static void registerJsBridgePagePreprocessors(WVJsPreprocessor preprocessor) {
        PREPROCESSORS.add(preprocessor);
    }
}
