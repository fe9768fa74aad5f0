/*
 * Carries the numeric action id of a registration request.
 */
package com.caldarex.messagesdk.entity;

public class Action {
    private int actId;

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }
}
