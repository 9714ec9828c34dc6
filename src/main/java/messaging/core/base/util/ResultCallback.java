package messaging.core.base.util;

/**
 * The outcome of a task: success, or an error message.
 */
public interface ResultCallback {
    void success();

    void error(String message);
}
