/*
 * Read-only server address and port; the port reads 0 if it was never filled in.
 */
package com.caldarex.messagesdk.entity;

public class MsgServInfo {
    private String serverIp;
    private int serverPort;

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }
}
