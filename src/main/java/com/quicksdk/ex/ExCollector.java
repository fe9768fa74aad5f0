/*
 * Static error reporter. init stores the Context that reportError passes to Connect.uploadNode,
 * along with the node and the stack trace as text.
 */
package com.quicksdk.ex;

import android.content.Context;
import android.util.Log;

import com.quicksdk.net.Connect;

/**
 * 异常收集: 把异常与其结点上报到SDK服务器
 */
public final class ExCollector {
    private static Context context = null;

    private ExCollector() {
    }

    public static void init(Context base) {
        context = base;
    }

    /**
     * Before init has run, the context passed on here is null.
     */
    public static void reportError(Throwable ex, String node) {
        Connect.getInstance().uploadNode(context, node, Log.getStackTraceString(ex));
    }
}
