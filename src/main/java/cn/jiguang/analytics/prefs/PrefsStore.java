/*
 * Stores long and string values for the analytics code in one private SharedPreferences file
 * through a single shared instance; each call opens that file from the Context it is given.
 */
package cn.jiguang.analytics.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {

    private static final String PREFS_NAME = "cn.jiguang.analytics";
    private static final PrefsStore instance = new PrefsStore();

    private PrefsStore() {
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    public void putLong(Context context, String key, long value) {
        // commit writes on the calling thread before returning, and its success flag is not passed
        // back; putString does the same.
        prefs(context).edit().putLong(key, value).commit();
    }

    public long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
