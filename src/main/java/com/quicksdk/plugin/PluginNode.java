/*
 * Node names passed to plugins, marking the point in the SDK's flow at which each plugin is
 * called.
 */
package com.quicksdk.plugin;

/**
 * 插件调用的结点
 */
public final class PluginNode {
    public static final String ONAPPLICATION_ONCREATE = "onApplicationOnCreate";
    public static final String AT_CALL_EXTEND_FUNCTION = "atCallExtendFunction";
    public static final String BEFORE_PAY = "beforePay";
    public static final String BEFOER_CHANNEL_PAY = "beforeChannelPay";

    private PluginNode() {
    }
}
