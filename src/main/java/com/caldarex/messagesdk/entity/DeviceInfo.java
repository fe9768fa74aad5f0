/*
 * Captures the device's brand, model, OS release and SDK level from Build when the object is
 * constructed.
 */
package com.caldarex.messagesdk.entity;

import android.os.Build;

/**
 * 本设备的信息
 */
public class DeviceInfo {
    private final String brand = Build.BRAND;
    private final String model = Build.MODEL;
    private final String osVersion = Build.VERSION.RELEASE;
    private final int sdkInt = Build.VERSION.SDK_INT;
}
