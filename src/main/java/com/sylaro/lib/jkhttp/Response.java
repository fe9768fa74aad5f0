/*
 * Holds the status code, raw body bytes and headers of one HTTP response, built through
 * Response.Builder. The text and JSON views are decoded from the byte body on each call rather
 * than cached.
 */
package com.sylaro.lib.jkhttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受http请求返回信息的类，包括状态码、响应头和主体数据。
 */
public final class Response {
    private int responseCode; // 响应码值
    private byte[] responseStream; // 响应主体内容
    private Headers headers; // 响应的头

    Response(Builder builder) {
        this.responseCode = builder.responseCode;
        this.responseStream = builder.responseStream;
        this.headers = builder.headers;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public final boolean isSuccessful() {
        // Only 2xx counts as success, so a response built without a code keeps the default of -1
        // and reports failure.
        return responseCode >= 200 && responseCode < 300;
    }

    public final byte[] getResponseStream() {
        return responseStream;
    }

    public final Headers getHeaders() {
        return headers;
    }

    /**
     * A decoding failure is swallowed and returns null instead of throwing.
     */
    public final String asString() {
        String content = null;
        try {
            content = InputStreamUtils.byteToString(responseStream);
        } catch (Exception e) {
        }
        return content;
    }

    public final JSONObject asJsonObject() throws JSONException {
        return new JSONObject(asString());
    }

    public final JSONArray asJsonArray() throws JSONException {
        // An empty body yields an empty array instead of a parse error; otherwise the body is
        // decoded again for parsing.
        if (asString().length() == 0) return new JSONArray();
        return new JSONArray(asString());
    }

    public static class Builder {
        int responseCode = -1;
        byte[] responseStream;
        Headers headers;

        public Builder code(int code) {
            this.responseCode = code;
            return this;
        }

        public Builder responseStream(byte[] responseBytes) {
            this.responseStream = responseBytes;
            return this;
        }

        public Builder header(Headers header) {
            this.headers = header;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
