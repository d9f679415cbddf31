/*
 * Immutable pair of a key string and a value string.
 */
package cn.jiguang.crash.report;

public class CacheEntry {
    public final String key;
    public final String value;

    public CacheEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
