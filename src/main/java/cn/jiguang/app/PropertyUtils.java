package cn.jiguang.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PropertyUtils {

    private PropertyUtils() {
    }

    public static String get(Context context, String key) {
        return get(context, key, null);
    }

    // The value of the app's manifest meta-data under the key, or the default when there is none.
    public static String get(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return defaultValue;
    }
}
