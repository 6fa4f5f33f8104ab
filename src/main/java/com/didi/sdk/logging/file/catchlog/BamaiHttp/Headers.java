/*
 * Keeps name and value pairs in a LinkedHashMap; getRequestParams returns that live map, so
 * changes made through it alter the headers.
 */
package com.didi.sdk.logging.file.catchlog.BamaiHttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers in the order they were put; a name put again replaces its value.
 */
public class Headers {
    private final Map<String, String> requestParams = new LinkedHashMap<>();

    public void put(String name, String value) {
        requestParams.put(name, value);
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }
}
