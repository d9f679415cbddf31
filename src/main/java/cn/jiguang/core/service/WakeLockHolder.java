/*
 * Single shared slot for one PowerManager wake lock that other code sets and reads; it never
 * acquires or releases the lock, and it holds null until set.
 */
package cn.jiguang.core.service;

import android.os.PowerManager;

public final class WakeLockHolder {
    private static final WakeLockHolder instance = new WakeLockHolder();
    private PowerManager.WakeLock wakeLock;

    private WakeLockHolder() {
    }

    public static WakeLockHolder getInstance() {
        return instance;
    }

    public PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    public void setWakeLock(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }
}
