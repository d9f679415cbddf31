/*
 * An immutable value holding one stats row, built by StatsDatabase.fromCursor in COLUMNS order and
 * read through plain getters. The constructor takes six ints in a row, so callers must keep count,
 * times, the three buckets and extra in exactly that order; a swap still compiles.
 */
package cn.jiguang.storage;

// A row of the stats table, its fields in the order NetworkStats passes them.
public final class StatsRecord {
    private final String key;
    private final String network;
    private final String globalValue;
    private final String ip;
    private final String type;
    private final int count;
    private final int times;
    private final int shortCount;
    private final int mediumCount;
    private final int longCount;
    private final int extra;

    /**
     * No argument is checked: null strings and negative counts are stored as given.
     */
    public StatsRecord(String key, String network, String globalValue, String ip, String type, int count, int times, int shortCount, int mediumCount, int longCount, int extra) {
        this.key = key;
        this.network = network;
        this.globalValue = globalValue;
        this.ip = ip;
        this.type = type;
        this.count = count;
        this.times = times;
        this.shortCount = shortCount;
        this.mediumCount = mediumCount;
        this.longCount = longCount;
        this.extra = extra;
    }

    public String getKey() {
        return key;
    }

    public String getNetwork() {
        return network;
    }

    public String getGlobalValue() {
        return globalValue;
    }

    public String getIp() {
        return ip;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getTimes() {
        return times;
    }

    public int getShortCount() {
        return shortCount;
    }

    public int getMediumCount() {
        return mediumCount;
    }

    public int getLongCount() {
        return longCount;
    }

    public int getExtra() {
        return extra;
    }
}
