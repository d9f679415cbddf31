/*
 * Static accessors for SDK constants, a report clock corrected by TimeSpan, an in-memory app key,
 * and string ids stored in the private preferences file cn.jiguang.common. Every read and write
 * goes through prefs, which falls back to AppGlobals.context when no context is passed. Until that
 * global is set, the context-less getters return their defaults, and setters given a null context
 * do nothing.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.jiguang.app.StringUtils;
import cn.jiguang.core.AppGlobals;
import cn.jiguang.core.cache.DeviceRecord;

// SDK wide values: version, server time offset and the ids kept in the common preferences.
public final class CommonInfo {

    private static final String SDK_VERSION = "1.0.0";
    private static final int HEARTBEAT_INTERVAL = 290;
    private static final String PREFS_NAME = "cn.jiguang.common";
    private static final String KEY_STORAGE_ID = "storage_id";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_MAC_HASH = "mac_hash";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_MAC = "mac";
    private static final String KEY_AID = "aid";

    /**
     * volatile so that a key set through updateKey on one thread is seen by getValue on another.
     */
    private static volatile String appKey;

    private CommonInfo() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getVersionInfo() {
        return SDK_VERSION + "," + Build.VERSION.RELEASE;
    }

    public static long getTimeOffset() {
        // Stays 0 until TimeSpan reports a value, so getReportTime is then the plain device clock.
        return TimeSpan.isSet() ? TimeSpan.diff() : 0L;
    }

    public static long getReportTime() {
        // Example: a device clock of 1000 ms and an offset of 250 give 1250; a negative offset
        // moves the time back.
        return System.currentTimeMillis() + getTimeOffset();
    }

    public static void updateKey(String value) {
        appKey = value;
    }

    /**
     * A null or empty key, as StringUtils.isEmpty judges it, yields defaultValue.
     */
    public static String getValue(String defaultValue) {
        String value = appKey;
        return StringUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getStorageId(Context context) {
        return getString(context, KEY_STORAGE_ID, null);
    }

    public static void setStorageId(Context context, String value) {
        putString(context, KEY_STORAGE_ID, value);
    }

    public static String getUuid(Context context) {
        return getString(context, KEY_UUID, null);
    }

    public static void setUuid(Context context, String value) {
        putString(context, KEY_UUID, value);
    }

    public static String getMacHash() {
        return getString(null, KEY_MAC_HASH, null);
    }

    /**
     * Each of the three ids is null when its key is absent or when no context can be found.
     */
    public static DeviceRecord getDeviceRecord() {
        return new DeviceRecord(getString(null, KEY_IMEI, null), getString(null, KEY_ANDROID_ID, null),
                getString(null, KEY_MAC, null));
    }

    public static String getAid(String defaultValue) {
        return getString(null, KEY_AID, defaultValue);
    }

    public static int getHeartbeatInterval() {
        return HEARTBEAT_INTERVAL;
    }

    private static SharedPreferences prefs(Context context) {
        Context target = context != null ? context : AppGlobals.context;
        // Returns null when neither context is available; getString then returns the default and
        // putString skips the write.
        return target == null ? null : target.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String name, String defaultValue) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? defaultValue : prefs.getString(name, defaultValue);
    }

    private static void putString(Context context, String name, String value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            // commit writes synchronously, and its boolean result is ignored.
            prefs.edit().putString(name, value).commit();
        }
    }
}
