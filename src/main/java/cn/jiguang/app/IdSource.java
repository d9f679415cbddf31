package cn.jiguang.app;

// Where DeviceHelper.getUniqueId found the id; DeviceHelper.idType holds the value less one.
public final class IdSource {
    public static final int CACHE = 1;
    public static final int SETTINGS = 2;
    public static final int FILE = 3;
    public static final int GENERATED = 4;

    private IdSource() {
    }
}
