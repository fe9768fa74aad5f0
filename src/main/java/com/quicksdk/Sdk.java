/*
 * Lazily created singleton whose registerGlobalReceiver listens for connectivity broadcasts and
 * only logs whether the network is connected.
 */
package com.quicksdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * 全局广播: 网络状态变化
 */
public class Sdk {
    private static Sdk instance = null;

    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    /**
     * Each call registers a new receiver, and none is unregistered here, so calling this twice
     * logs every change twice.
     */
    public void registerGlobalReceiver(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_NO_CONNECTIVITY is true only when no network is left; a broadcast without
                // that extra counts as connected.
                boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                Log.d("BaseLib", "network connected: " + connected);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
