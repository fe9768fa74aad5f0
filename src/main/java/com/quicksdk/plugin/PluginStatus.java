/*
 * An integer constant tied to the application-create stage.
 */
package com.quicksdk.plugin;

public final class PluginStatus {
    public static final int ONAPPLICATION_ONCREATE = 1;

    private PluginStatus() {
    }
}
