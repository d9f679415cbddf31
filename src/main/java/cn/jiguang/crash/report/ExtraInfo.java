/*
 * Collects the package name, manufacturer, model and locale into a JSON object.
 */
package cn.jiguang.crash.report;

import android.content.Context;
import android.os.Build;

import cn.jiguang.core.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

// the device facts sent with a crash report
public class ExtraInfo {
    public static JSONObject getExtraInfo(Context context) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("package", context.getPackageName());
            extra.put("manufacturer", Build.MANUFACTURER);
            extra.put("model", Build.MODEL);
            extra.put("locale", DeviceInfo.getLocaleInfo());
        } catch (JSONException e) {
        }
        // A JSONException is swallowed and whatever fields were set are returned; the method
        // always returns an object, never null.
        return extra;
    }
}
