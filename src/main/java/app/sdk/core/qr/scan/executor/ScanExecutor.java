package app.sdk.core.qr.scan.executor;

import java.util.concurrent.ThreadPoolExecutor;

/** The scan screen's worker pool (album decoding); created in its onCreate, shut down and cleared in onDestroy. */
public class ScanExecutor {
    public static ThreadPoolExecutor executor;
}
