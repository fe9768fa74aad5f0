/*
 * Plain mutable record with no checks. from, to and uid have setters but no getters, so nothing in
 * this class reads them back.
 */
package com.caldarex.messagesdk.entity;

/**
 * 与消息服务器往来的消息: type 1 为业务消息, ack 1 为服务器的回执
 */
public class Message {
    private String mid;
    private String payload;
    private String from;
    private String to;
    private int type;
    private String uid;
    /**
     * An int that defaults to 0 when unset, so a message whose ack is never set does not read as a
     * receipt.
     */
    private int ack;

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

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }
}
