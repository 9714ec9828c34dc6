/* Stand-in for the hybrid web container's log sink (android.ebanma.windvane): a level (android.util.Log's), a tag, a message. */
package android.ebanma.windvane.util.log;

public interface ILog {
    void log(int level, String tag, String message);

    enum LogLevelEnum {
        VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6);

        private final int logLevel;

        LogLevelEnum(int logLevel) {
            this.logLevel = logLevel;
        }

        public int getLogLevel() {
            return logLevel;
        }
    }
}
