package com.quariria.security.log;

import android.content.Context;

import java.io.File;

/** Where the security engine keeps its files. */
public final class PathProvider {
    public static String getPath(Context context) {
        return new File(context.getFilesDir(), "security_engine").getPath();
    }
}
