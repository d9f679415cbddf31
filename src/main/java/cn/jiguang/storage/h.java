package cn.jiguang.storage;

// A row of the stats table g, its fields in the order cn.jiguang.b.f.c passes them.
public final class h {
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

    public h(String key, String network, String globalValue, String ip, String type, int count, int times, int shortCount, int mediumCount, int longCount, int extra) {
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

    public String a() {
        return key;
    }

    public String b() {
        return network;
    }

    public String c() {
        return globalValue;
    }

    public String d() {
        return ip;
    }

    public String e() {
        return type;
    }

    public int f() {
        return count;
    }

    public int g() {
        return times;
    }

    public int h() {
        return shortCount;
    }

    public int i() {
        return mediumCount;
    }

    public int j() {
        return longCount;
    }

    public int k() {
        return extra;
    }
}
