/*
 * Registration request built from action, device, client and data parts through setters only; each
 * part stays null until its setter is called.
 */
package com.caldarex.messagesdk.entity;

public class RegistRequest {
    private Action action;
    private DeviceInfo deviceInfo;
    private ClientInfo clientInfo;
    private RegistRequestData data;

    public void setAction(Action action) {
        this.action = action;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setData(RegistRequestData data) {
        this.data = data;
    }
}
