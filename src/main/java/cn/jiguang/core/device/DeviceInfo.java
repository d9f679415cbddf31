/*
 * Reports the default locale as language_country; a locale with no country gives a trailing
 * underscore.
 */
package cn.jiguang.core.device;

import java.util.Locale;

public class DeviceInfo {
    // e.g. "en_US"
    public static String getLocaleInfo() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
