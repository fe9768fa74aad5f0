/*
 * Settings read by HttpTask.doInBackground. Method defaults to 1, mode to 0 and url to null, so
 * unconfigured params describe a GET with no address.
 */
package com.caldarex.messagesdk.util;

/**
 * 请求参数: method 1 为 GET, 2 为 POST; mode 2 时请求体为 JSON
 */
public class TaskParams {
    public int mode;
    private int method = 1;
    private String url;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
