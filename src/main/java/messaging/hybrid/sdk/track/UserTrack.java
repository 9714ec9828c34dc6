package messaging.hybrid.sdk.track;

import java.lang.reflect.Method;

/**
 * The optional user-tracking method, found by reflection when its library is present.
 */
public class UserTrack {
    public static boolean available;
    public static Method commitEventMethod;
}
