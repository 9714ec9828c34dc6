package com.quariria.security.log;

import android.app.ActivityThread;
import android.content.Context;

/** The application context for the engine log's file output, taken from the running process on refresh. */
final class AppContext {
    static final AppContext state = new AppContext();
    private static Context context;

    void refresh() {
        if (context == null) {
            context = ActivityThread.currentApplication();
        }
    }

    static Context getContext() {
        return context;
    }
}
