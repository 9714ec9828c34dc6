package ext.scan.support;

import android.util.Log;

import java.util.Map;

/**
 * Reports one event (a name, a value and its properties). There is no event collector here, so it goes
 * to the log.
 */
public class PostTask {
    private final String name;
    private final String value;
    private final Map properties;

    public PostTask(String name, String value, Map properties) {
        this.name = name;
        this.value = value;
        this.properties = properties;
    }

    public void execute() {
        Log.i("PostTask", "event " + name + "=" + value + " " + properties);
    }
}
