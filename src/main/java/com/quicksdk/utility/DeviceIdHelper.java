/*
 * Reads the device's ANDROID_ID through one shared helper that keeps the application context.
 */
package com.quicksdk.utility;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdHelper {
    private static DeviceIdHelper instance = null;
    private final Context context;

    private DeviceIdHelper(Context context) {
        this.context = context;
    }

    public static synchronized DeviceIdHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and only its application context is kept,
            // so the singleton never holds an activity.
            instance = new DeviceIdHelper(context.getApplicationContext());
        }
        return instance;
    }

    public String getDeviceId() {
        // Queries secure settings on every call without caching, so a changed value shows up at
        // once.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
