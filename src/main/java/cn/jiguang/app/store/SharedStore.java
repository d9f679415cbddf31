/*
 * Persists Serializable values in SharedPreferences, with one file per int type named by the store
 * name plus that type. write stores Boolean, Integer, Long, Float and String natively, and
 * anything else as Base64 serialized bytes in a one-element string set; get reverses this and
 * falls back to the default for a missing, unreadable or mismatched value. register keeps stores
 * in a shared list under that list's lock.
 */
package cn.jiguang.app.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.jiguang.android.ShareValues;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Key/value store over SharedPreferences, one file (name + type) per type.
public class SharedStore {

    /**
     * clearStore empties the files for types 0 to 3.
     */
    private static final int TYPE_COUNT = 4;
    private static final List<SharedStore> stores = new ArrayList<SharedStore>();

    private final Context context;
    private final String name;

    public SharedStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public static void register(SharedStore store) {
        synchronized (stores) {
            stores.add(store);
        }
    }

    // A value stored under another type than the default's reads as the default.
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T get(String key, T defaultValue, int type) {
        // A Set value is taken as the wrapped serialized form that write produces.
        Object value = prefs(context, type).getAll().get(key);
        if (value instanceof Set) {
            // Reads the set's single element; deserialize gives null on bad data, which then
            // yields the default.
            value = deserialize((String) ((Set<?>) value).iterator().next());
        }
        // Example: with default 0L and an Integer 5 stored, Long.class.isInstance fails and 0L is
        // returned; with a null default, any stored value comes back without a type check.
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    public <T extends Serializable> boolean put(String key, T value, int type) {
        SharedPreferences.Editor editor = prefs(context, type).edit();
        write(editor, key, value);
        // Returns commit's result, which is false when the write did not reach disk.
        return editor.commit();
    }

    public void putAll(ShareValues values, int type) {
        SharedPreferences.Editor editor = prefs(context, type).edit();
        for (Map.Entry<String, Serializable> entry : values.getValues().entrySet()) {
            write(editor, entry.getKey(), entry.getValue());
        }
        // One editor and one commit, so the batch is written together; a null value removes its
        // key.
        editor.commit();
    }

    public ShareValues getAll(ShareValues defaults, int type) {
        ShareValues result = new ShareValues();
        for (Map.Entry<String, Serializable> entry : defaults.getValues().entrySet()) {
            result.put(entry.getKey(), get(entry.getKey(), entry.getValue(), type));
        }
        return result;
    }

    public void clearStore(Context context) {
        for (int type = 0; type < TYPE_COUNT; type++) {
            prefs(context, type).edit().clear().commit();
        }
    }

    private SharedPreferences prefs(Context context, int type) {
        // For example, store name "stats" with type 2 opens the file "stats2".
        return context.getSharedPreferences(name + type, Context.MODE_PRIVATE);
    }

    // Boolean, Integer, Long, Float and String are stored as such, any other value as its serialized form.
    private static void write(SharedPreferences.Editor editor, String key, Serializable value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // The set wrapper lets get tell this apart from a plain String value.
            editor.putStringSet(key, Collections.singleton(serialize(value)));
        }
    }

    private static String serialize(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // A non-serializable object in the value fails here, before the editor is committed,
            // so nothing of that put or putAll is written.
            throw new IllegalArgumentException(e);
        }
    }

    private static Object deserialize(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, such as a missing class, reads as null.
            return null;
        }
    }
}
