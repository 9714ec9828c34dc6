package scan.log.core;

/**
 * The scan and image code's log: one logger, set by the scan screen; with none set, lines are dropped.
 */
public class ImageLog {

    public interface Logger {
        void error(String tag, String message);

        void warn(String tag, String message);

        default void verbose(String tag, String message) {
        }
    }

    /** A Logger that also takes debug lines. */
    public interface Printer extends Logger {
        void debug(String tag, String message);
    }

    public static volatile Logger logger;

    public static void debug(String tag, String message) {
        Logger l = logger;
        if (l instanceof Printer) {
            ((Printer) l).debug(tag, message);
        } else if (l != null) {
            l.verbose(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Logger l = logger;
        if (l != null) {
            l.error(tag, message);
        }
    }
}
