/*
 * Holds the fixed registration address of the cloud-app message service.
 */
package com.caldarex.messagesdk;

public final class SdkConstants {
    /** 云应用注册地址 */
    public static final String REGISTER_URL = "https://register.cloudmsg.example/msg/register";

    private SdkConstants() {
    }
}
