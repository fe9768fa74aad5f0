/*
 * Uploads the role's Gson JSON as the role node without waiting for or checking the reply.
 */
package com.quicksdk.utility;

import com.google.gson.Gson;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.net.Connect;

/**
 * 角色信息上报
 */
public final class RoleInfoReporter {
    private RoleInfoReporter() {
    }

    public static void report(GameRoleInfo roleInfo) {
        Connect.getInstance().uploadNode(null, "role", new Gson().toJson(roleInfo));
    }
}
