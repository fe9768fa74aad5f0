/*
 * Cid, service id and mtoken parsed from the host's {pkg}-cidinfo.json; the class has getters
 * only, so the values come from the parsed JSON.
 */
package com.caldarex.messagesdk.entity;

public class CidInfo {
    private String cid;
    private String serviceId;
    private String mtoken;

    public String getCid() {
        return cid;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMtoken() {
        return mtoken;
    }
}
