/*
 * Collects string pairs in insertion order with chained adds; a repeated key replaces its value
 * but keeps its first position.
 */
package com.sylaro.lib.jkhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求的键值数据
 */
public class Parameter {
    private final Map<String, String> params = new LinkedHashMap<>();

    public Parameter add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
