/*
 * Stand-in for androidx.localbroadcastmanager (an AAR, not on Maven's class path): broadcasts inside the
 * process to the receivers registered here whose filter matches; sendBroadcast delivers on the main
 * thread later, sendBroadcastSync at once.
 */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches intents against the filters registered on one process-wide instance and delivers them
 * later on the main looper or at once.
 */
public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private final Context context;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A second registration replaces the receiver's filter, unlike androidx, which keeps both.
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Queues the intent for the matching receivers; true when there is one. */
    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> matching = matching(intent);
        if (!matching.isEmpty()) {
            main.post(() -> deliver(matching, intent));
        }
        return !matching.isEmpty();
    }

    public void sendBroadcastSync(Intent intent) {
        deliver(matching(intent), intent);
    }

    private synchronized List<BroadcastReceiver> matching(Intent intent) {
        List<BroadcastReceiver> matching = new ArrayList<>();
        for (Map.Entry<BroadcastReceiver, IntentFilter> e : receivers.entrySet()) {
            if (e.getValue().match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                matching.add(e.getKey());
            }
        }
        return matching;
    }

    private void deliver(List<BroadcastReceiver> matching, Intent intent) {
        for (BroadcastReceiver receiver : matching) {
            receiver.onReceive(context, intent);
        }
    }
}
