/*
 * Read-only pay string and client type, parsed from the host's {cid}-paystr.json.
 */
package com.caldarex.messagesdk.entity;

public class PayStrInfo {
    private String payStr;
    private int clientType;

    public String getPayStr() {
        return payStr;
    }

    public int getClientType() {
        return clientType;
    }
}
