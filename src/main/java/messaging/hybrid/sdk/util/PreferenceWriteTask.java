package messaging.hybrid.sdk.util;

/**
 * Writes one long setting of the hybrid SDK, off the caller's thread.
 */
public class PreferenceWriteTask implements Runnable {
    private final String name;
    private final String key;
    private final long value;

    public PreferenceWriteTask(String name, String key, long value) {
        this.name = name;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        PreferenceStore.putLong(name, key, value);
    }
}
