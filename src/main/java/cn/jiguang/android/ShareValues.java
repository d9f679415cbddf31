/*
 * Collects key/value pairs for a batch write; the LinkedHashMap keeps insertion order, a repeated
 * key replaces its value in place, and put returns this so calls chain.
 */
package cn.jiguang.android;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ShareValues {

    private final Map<String, Serializable> values = new LinkedHashMap<String, Serializable>();

    public ShareValues put(String key, Serializable value) {
        values.put(key, value);
        return this;
    }

    public ShareValues putString(String key, String value) {
        return put(key, value);
    }

    public Map<String, Serializable> getValues() {
        return values;
    }
}
