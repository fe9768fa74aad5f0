/*
 * Holds the URL, method, headers and payload of one HTTP call. Instances come from
 * Request.Builder, which defaults to GET with a fresh header set and refuses to build without a
 * URL. The setters still allow each field to be replaced after building.
 */
package com.sylaro.lib.jkhttp;

/**
 * http请求类
 */
public class Request {

    private String url; // 地址
    private String method; // 请求方法(GET/POST)
    private Headers header; // 请求头部数据
    private Parameter parameter; // 数据

    /**
     * Package-private, so code outside this package must go through Builder.build.
     */
    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.parameter = builder.parameter;
        this.header = builder.header;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public Headers getHeader() {
        return header;
    }

    public void setHeader(Headers header) {
        this.header = header;
    }

    public static class Builder {

        String url;
        String method = "GET";
        /**
         * Each builder starts with its own Headers object; header and addHeader change it, and the
         * built Request then holds that same object.
         */
        Headers header = new Headers.Builder().build();
        Parameter parameter;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder parameter(Parameter parameter) {
            this.parameter = parameter;
            return this;
        }

        public Builder get() {
            this.method = "GET";
            return this;
        }

        public Builder post() {
            this.method = "POST";
            return this;
        }

        public Builder header(String key, String value) {
            header.setHeader(key, value);
            return this;
        }

        public Builder addHeader(String key, String value) {
            header.addHeader(key, value);
            return this;
        }

        public Request build() {
            // Only the URL is checked; a null parameter is allowed.
            if (this.url == null) throw new IllegalStateException("url == null");
            return new Request(this);
        }
    }
}
