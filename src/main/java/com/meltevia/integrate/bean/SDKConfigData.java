package com.meltevia.integrate.bean;

import java.util.Map;

/**
 * The game's configuration, key to text value.
 */
public class SDKConfigData {

    private Map<String, String> values;

    public SDKConfigData(Map<String, String> values) {
        this.values = values;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * Null when the key is absent.
     */
    public String getValue(String key) {
        return values.get(key);
    }
}
