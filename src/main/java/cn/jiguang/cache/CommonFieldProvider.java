/*
 * Adds the fields shared by reports (platform, Android release and SDK version) to a given
 * JSONObject through one shared instance.
 */
package cn.jiguang.cache;

import android.os.Build;

import cn.jiguang.storage.CommonInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonFieldProvider {
    private static final CommonFieldProvider instance = new CommonFieldProvider();

    public static CommonFieldProvider getInstance() {
        return instance;
    }

    /**
     * Replaces any fields with these names already in the object.
     */
    public void fill(JSONObject report) throws JSONException {
        report.put("platform", "android");
        report.put("os_version", Build.VERSION.RELEASE);
        report.put("sdk_version", CommonInfo.getSdkVersion());
    }
}
