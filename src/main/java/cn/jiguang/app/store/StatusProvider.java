package cn.jiguang.app.store;

public abstract class StatusProvider {

    // No provider is installed in this build; callers fall back to the runtime state.
    public static StatusProvider getInstance() {
        return null;
    }

    public abstract boolean isReady();
}
