/*
 * A static facade over one SharedStore instance that holds a uid, an app key, registration and
 * device ids, a report URL, a state type and a few flags under constant key names. Every accessor
 * first calls ensureInitialized, which builds the instance lazily from the given or global
 * context. With no context available, setters do nothing and getters return their defaults.
 * Related values are written together through putAll. Writing or clearing the uid record also
 * pushes the current app key to CommonInfo.
 */
package cn.jiguang.storage;

import android.content.Context;

import cn.jiguang.android.ShareValues;
import cn.jiguang.app.StringUtils;
import cn.jiguang.app.store.SharedStore;
import cn.jiguang.app.store.StatusProvider;
import cn.jiguang.core.AppGlobals;
import cn.jiguang.core.model.RuntimeState;
import cn.jiguang.core.model.StateType;
import cn.jiguang.log.Logger;

import java.io.Serializable;

public final class ShareCache extends SharedStore {

    /**
     * Volatile, so an instance set by init on one thread is seen by ensureInitialized on others.
     */
    private static volatile ShareCache instance;

    private ShareCache(Context context) {
        super(context, strings[13]);
    }

    public static int getInt() {
        int result = 0;
        if (ensureInitialized(null)) {
            // Returns 0 when the store cannot be initialized; putInt writes this same key.
            result = instance.get(strings[9], 0, 3).intValue();
        }
        return result;
    }

    /**
     * Creates and registers a new instance on every call, replacing any earlier one;
     * ensureInitialized calls it only while instance is null.
     */
    public static void init(Context context) {
        ShareCache cache = new ShareCache(context);
        instance = cache;
        register(cache);
    }

    public static void putInt(Context context, int value) {
        if (ensureInitialized(context)) {
            // The trailing 2 or 3 is passed unchanged to SharedStore along with each key.
            instance.put(strings[9], value, 3);
        }
    }

    public static void putLong(Context context, long value) {
        if (ensureInitialized(context)) {
            instance.put(strings[10], value, 2);
        }
    }

    public static void saveRecord(Context context, long uid, String value) {
        if (ensureInitialized(context)) {
            ShareValues values = new ShareValues().put(strings[14], uid).putString(strings[6], value);
            instance.putAll(values, 3);
            // Runs after the putAll, so the app key read back here reflects the store at that
            // point.
            CommonInfo.updateKey(getAppKey(context));
        }
    }

    public static void saveDetails(Context context, long uid, String code, String registrationId, String deviceId) {
        if (ensureInitialized(context)) {
            ShareValues values = new ShareValues().put(strings[14], uid).putString(strings[6], code).putString(strings[7], registrationId);
            // When StringUtils.isEmpty reports the device id empty, it is left out, so any stored
            // device id is kept.
            if (!StringUtils.isEmpty(deviceId)) {
                values.putString(strings[5], deviceId);
            }
            instance.putAll(values, 3);
            CommonInfo.updateKey(getAppKey(context));
        }
    }

    public static void putValues(Context context, ShareValues values) {
        if (ensureInitialized(context)) {
            instance.putAll(values, 2);
        }
    }

    public static void putType(Context context, StateType type) {
        if (ensureInitialized(context)) {
            instance.put(strings[3], type.name(), 2);
        }
    }

    public static <T extends Serializable> void putSerializable(Context context, String key, T value) {
        if (ensureInitialized(context)) {
            instance.put(key, value, 2);
        }
    }

    public static void putString(Context context, String name, String value) {
        if (ensureInitialized(context)) {
            // Names are prefixed with strings[1], and getStringByName adds the same prefix to read
            // them back.
            instance.put(strings[1] + name, value, 2);
        }
    }

    public static void saveValues(Context context, String registrationId, String deviceId, String appKey, String reportUrl, String type) {
        if (ensureInitialized(context)) {
            // Writes all five values in one putAll.
            ShareValues values = new ShareValues().put(strings[7], registrationId).put(strings[5], deviceId).put(strings[0], appKey).put(strings[8], reportUrl).put(strings[3], type);
            instance.putAll(values, 3);
        }
    }

    public static void putBoolean(Context context, boolean enabled) {
        if (ensureInitialized(context)) {
            instance.put(strings[4], Boolean.valueOf(enabled), 2);
        }
    }

    public static void putReportUrl(String value) {
        if (ensureInitialized(null)) {
            instance.put(strings[8], value, 2);
        }
    }

    public static boolean putDeviceId(Context context, String value) {
        if (ensureInitialized(context)) {
            // Returns the result of SharedStore's put, or false when no instance could be created.
            return instance.put(strings[5], value, 3);
        }
        return false;
    }

    public static ShareValues getValues(Context context, ShareValues defaultValues) {
        ShareValues result = defaultValues;
        if (ensureInitialized(context)) {
            // Returns defaultValues itself when the store is uninitialized.
            result = instance.getAll(defaultValues, 2);
        }
        return result;
    }

    public static <T extends Serializable> T getSerializable(Context context, String key, T defaultValue) {
        T result = defaultValue;
        if (ensureInitialized(context)) {
            result = instance.get(key, defaultValue, 2);
        }
        return result;
    }

    public static void clear(Context context) {
        if (ensureInitialized(context)) {
            instance.clearStore(context);
        }
    }

    public static void putKey(Context context, String key) {
        if (ensureInitialized(context)) {
            instance.put(strings[0], key, 3);
        }
    }

    public static void putFlag(Context context, boolean enabled) {
        if (ensureInitialized(context)) {
            instance.put(strings[2], Boolean.valueOf(enabled), 3);
        }
    }

    public static boolean isEnabled() {
        boolean result = false;
        if (ensureInitialized(null)) {
            // Defaults to true when the key is missing, but returns false when the store cannot be
            // initialized.
            result = instance.get(strings[4], Boolean.valueOf(true), 2).booleanValue();
        }
        return result;
    }

    public static String getReportUrl() {
        String result = "";
        if (ensureInitialized(null)) {
            result = instance.get(strings[8], "", 2);
        }
        return result;
    }

    public static String getRegistrationId(Context context) {
        String result = "";
        if (ensureInitialized(context)) {
            result = instance.get(strings[7], "", 3);
        }
        return result;
    }

    public static String getStringByName(Context context, String name) {
        String result = "";
        if (ensureInitialized(context)) {
            result = instance.get(strings[1] + name, "", 2);
        }
        return result;
    }

    public static String getDeviceId(Context context) {
        String result = "";
        if (ensureInitialized(context)) {
            result = instance.get(strings[5], "", 3);
        }
        return result;
    }

    /**
     * Never touches the store. It returns StatusProvider's answer when a provider exists; if none
     * exists or isReady throws, it falls back to whether RuntimeState.counter is non-zero.
     */
    public static boolean isAvailable() {
        boolean result = false;
        if (StatusProvider.getInstance() != null) {
            try {
                return StatusProvider.getInstance().isReady();
            } catch (Exception ignored) {
            }
        }
        if (RuntimeState.counter.get() != 0L) {
            result = true;
        }
        return result;
    }

    public static long getUid(Context context) {
        long result = 0;
        if (ensureInitialized(context)) {
            result = instance.get(strings[14], 0L, 3).longValue();
        }
        return result;
    }

    public static boolean hasValidRecord(Context context) {
        long uid = getUid(context);
        String registrationId = getRegistrationId(context);
        // Needs both a positive uid and a non-empty registration id, so it is false after
        // clearRecord.
        return uid > 0 && !StringUtils.isEmpty(registrationId);
    }

    public static String getThirdString(Context context) {
        String result = "";
        if (ensureInitialized(context)) {
            result = instance.get(strings[6], "", 3);
        }
        return result;
    }

    public static void clearRecord(Context context) {
        if (ensureInitialized(context)) {
            // Resets the uid to 0 and three string values to empty in one write, then clears the
            // CommonInfo key with null.
            ShareValues values = new ShareValues().put(strings[14], 0L).putString(strings[6], "").putString(strings[7], "").putString(strings[5], "");
            instance.putAll(values, 3);
            CommonInfo.updateKey(null);
        }
    }

    public static String getAppKey(Context context) {
        String result = "";
        if (ensureInitialized(context)) {
            result = instance.get(strings[0], "", 3);
        }
        return result;
    }

    public static StateType getType(Context context) {
        if (!ensureInitialized(context)) {
            return StateType.b;
        }
        // A missing key gives StateType.b; a stored name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        return StateType.valueOf(instance.get(strings[3], StateType.b.name(), 2));
    }

    public static boolean isFlagSet(Context context) {
        boolean result = false;
        if (ensureInitialized(context)) {
            result = instance.get(strings[2], Boolean.valueOf(false), 3).booleanValue();
        }
        return result;
    }

    public static long getLongValue(Context context) {
        long result = -1;
        if (ensureInitialized(context)) {
            // Returns -1 both when the key is missing and when the store is uninitialized.
            result = instance.get(strings[10], -1L, 2).longValue();
        }
        return result;
    }

    /**
     * Prefers the application context of the argument over AppGlobals.context and builds the
     * instance through init. When both are null it logs a warning and returns false, so the caller
     * keeps its default.
     */
    private static boolean ensureInitialized(Context context) {
        Context finalContext;
        if (instance == null) {
            if (context != null) {
                finalContext = context.getApplicationContext();
            } else {
                finalContext = AppGlobals.context;
            }
            if (finalContext != null) {
                init(finalContext);
            }
            if (instance == null) {
                Logger.warn(strings[11], strings[12]);
                return false;
            }
        }
        return true;
    }

    /**
     * Key names, the store name and log text; index 13 names the store, and 11 and 12 form the
     * warning.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Reverses the XOR masking of a stored string constant using a five-value repeating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }
}
