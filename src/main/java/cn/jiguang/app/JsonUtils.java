/*
 * Builds small type-tagged JSON objects for an alias or a key/value entry.
 */
package cn.jiguang.app;

import org.json.JSONException;
import org.json.JSONObject;

// report items of the tag/alias sync; null where there is nothing to report
public class JsonUtils {
    public static JSONObject aliasObject(String alias) {
        if (StringUtils.isEmpty(alias)) {
            return null;
        }
        try {
            return new JSONObject().put("type", "alias").put("alias", alias);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject entryObject(String key, String value) {
        // Only a null or empty key is rejected; a null value is accepted, and JSONObject.put with
        // null removes the name, so the object then lacks a value field.
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        try {
            return new JSONObject().put("type", "entry").put("key", key).put("value", value);
        } catch (JSONException e) {
            return null;
        }
    }
}
