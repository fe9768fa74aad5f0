/*
 * Mutable pair of a message id and its payload; the no-argument constructor leaves both null.
 */
package com.caldarex.messagesdk.entity;

public class MessageInfo {
    private String mid;
    private String payload;

    public MessageInfo() {
    }

    public MessageInfo(String mid, String payload) {
        this.mid = mid;
        this.payload = payload;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
