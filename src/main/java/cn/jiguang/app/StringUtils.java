package cn.jiguang.app;

import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    // A usable id: not blank, not only zeros or dashes, not "null" or "unknown".
    public static boolean isValid(String value) {
        return !isEmpty(value) && !value.trim().matches("[0-]*|(?i)null|(?i)unknown");
    }

    // A colon separated MAC address other than the all-zero one and the 02:00:00:00:00:00 placeholder.
    public static boolean isValidMac(String value) {
        return value != null && value.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")
                && !value.equals("00:00:00:00:00:00") && !value.equals("02:00:00:00:00:00");
    }

    // An id without dashes or surrounding blanks, in lower case.
    public static String normalize(String value) {
        return value == null ? null : value.replace("-", "").trim().toLowerCase(Locale.ENGLISH);
    }
}
