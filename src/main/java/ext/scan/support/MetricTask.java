package ext.scan.support;

import android.util.Log;

/**
 * Reports one metric (a type and a value). There is no metrics collector here, so it goes to the log.
 */
public class MetricTask {
    private final int type;
    private final long value;

    public MetricTask(int type, long value) {
        this.type = type;
        this.value = value;
    }

    public void execute() {
        Log.i("MetricTask", "metric " + type + "=" + value);
    }
}
