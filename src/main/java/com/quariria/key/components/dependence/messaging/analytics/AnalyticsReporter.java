/*
 * A singleton that forwards each analytics event unchanged to the AnalyticsTracker singleton. It
 * also holds one random connect id, which callers read through getConnectId.
 */
package com.quariria.key.components.dependence.messaging.analytics;

import com.quariria.ares.AnalyticsValue;
import com.quariria.key.components.dependence.analytics.tracker.AnalyticsTracker;

import java.util.UUID;

/**
 * AresLog's name for the analytics tracker; events carry this process's connect id.
 */
public class AnalyticsReporter {
    private static final AnalyticsReporter instance = new AnalyticsReporter();
    /**
     * A random UUID, made once when the singleton is created, so it stays the same until the
     * process restarts.
     */
    private final String connectId = UUID.randomUUID().toString();

    public static AnalyticsReporter getInstance() {
        return instance;
    }

    public void report(String eventId, AnalyticsValue value) {
        AnalyticsTracker.getInstance().track(eventId, value);
    }

    public String getConnectId() {
        return connectId;
    }
}
