/*
 * Keeps a list of values for each header key, in the order the keys were added.
 */
package com.sylaro.lib.jkhttp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * http头部数据，一个键可有多个值
 */
public final class Headers {
    private final Map<String, List<String>> values = new LinkedHashMap<>();

    /**
     * The builder carries nothing, so every Headers instance starts empty.
     */
    Headers(Builder builder) {
    }

    /**
     * Replaces every value of key with this one.
     */
    public void setHeader(String key, String value) {
        // Removing before re-adding moves the key to the end of the LinkedHashMap's order.
        values.remove(key);
        addHeader(key, value);
    }

    public void addHeader(String key, String value) {
        List<String> list = values.get(key);
        if (list == null) {
            list = new ArrayList<>();
            values.put(key, list);
        }
        list.add(value);
    }

    /**
     * All headers with their values, in the order they were first set.
     */
    public Map<String, List<String>> getHeaders() {
        // Returns the live map rather than a copy, so changes made by callers change these
        // headers.
        return values;
    }

    public static class Builder {
        public Headers build() {
            return new Headers(this);
        }
    }
}
