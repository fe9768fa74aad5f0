/*
 * Plain mutable holder of a role's server and role ids and names, with no checks. Fields that are
 * never set stay null, as serverName and gameRoleName do in Example's pay call.
 */
package com.quicksdk.entity;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {
    private String serverID;
    private String serverName;
    private String gameRoleID;
    private String gameRoleName;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }
}
