/*
 * Thin wrapper over android.util.Log. error always logs, while debug logs only while the public
 * static flag debugEnabled is true, and that flag is off by default.
 */
package com.caldarex.messagesdk.util;

import android.util.Log;

public final class Logger {
    public static boolean debugEnabled = false;

    private Logger() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
