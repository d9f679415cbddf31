package cn.jiguang.core.config;

public final class PushConfig {
    private static final PushConfig instance = new PushConfig();

    private PushConfig() {
    }

    public static PushConfig getInstance() {
        return instance;
    }

    // The push SDK in this app always runs with push on.
    public boolean isPushEnabled() {
        return true;
    }
}
