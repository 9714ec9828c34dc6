/*
 * A process-wide singleton that logs each analytics event through LogUtils under the tag
 * "Analytics", so events appear only while SDK logging is enabled. Each track call also restamps
 * the shared time mark that getSessionElapsedTime measures from.
 */
package com.quariria.key.components.dependence.analytics.tracker;

import android.os.SystemClock;

import com.quariria.ares.AnalyticsValue;
import com.quariria.key.components.implementation.log.LogUtils;

/**
 * Records the SDK's analytics events in its log; the elapsed times count from the previous event.
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();
    /**
     * Set when the singleton is created, so before the first event the elapsed time counts from
     * class initialisation.
     */
    private long lastEvent = SystemClock.elapsedRealtime();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public synchronized void track(String eventId, AnalyticsValue value) {
        // elapsedRealtime is monotonic, so changes to the wall clock do not distort the measured
        // gaps.
        lastEvent = SystemClock.elapsedRealtime();
        LogUtils.i("Analytics", eventId + " " + value);
    }

    /**
     * Synchronized with track so the 64-bit read of lastEvent is never torn by a concurrent write.
     */
    public synchronized long getSessionElapsedTime() {
        return SystemClock.elapsedRealtime() - lastEvent;
    }

    /**
     * Gives the same value as getSessionElapsedTime, from the same mark.
     */
    public long getAuthElapsedTime() {
        return getSessionElapsedTime();
    }
}
