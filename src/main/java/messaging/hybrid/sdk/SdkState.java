package messaging.hybrid.sdk;

/**
 * Whether the hybrid SDK has been set up in this process.
 */
public class SdkState {
    public static boolean initialized;
}
