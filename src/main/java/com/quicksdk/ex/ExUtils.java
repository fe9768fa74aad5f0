/*
 * Logs a throwable's full stack trace at error level under the BaseLib tag.
 */
package com.quicksdk.ex;

import android.util.Log;

public final class ExUtils {
    private ExUtils() {
    }

    public static void printThrowableInfo(Throwable ex) {
        Log.e("BaseLib", Log.getStackTraceString(ex));
    }
}
