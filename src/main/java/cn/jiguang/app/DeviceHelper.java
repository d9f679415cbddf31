/*
 * Produces and keeps a stable device identifier, gathers device facts (IMEI, Android ID, MAC, IP,
 * network type, screen, battery) and checks that the manifest and permissions are set up for the
 * push service. getUniqueId looks for an identifier in the preference cache, then in a system
 * setting, then in a file on external storage, and only then generates one. It writes the result
 * back to all three stores so each can restore it later. verifyDevice compares stored identifiers
 * with current ones and wipes every store through clearDeviceData when they no longer match. The
 * other methods handle notifications, broadcasts, wake locks and the heartbeat alarm, and share
 * the static receiver, wake-lock timestamp and permission lists.
 */
package cn.jiguang.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.jiguang.core.SdkState;
import cn.jiguang.storage.CommonInfo;
import cn.jiguang.core.cache.DeviceRecord;
import cn.jiguang.storage.ShareCache;
import cn.jiguang.core.component.ComponentSwitch;
import cn.jiguang.core.config.PushConfig;
import cn.jiguang.core.service.ServiceManager;
import cn.jiguang.core.service.WakeLockHolder;
import cn.jiguang.log.Logger;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceHelper {
    /**
     * Records which source getUniqueId took its result from, written as that source's IdSource
     * constant minus one. It is public and static, so every caller sees the outcome of the most
     * recent call.
     */
    public static int idType;

    /**
     * Wall-clock millis taken when acquireWakeLock acquired the lock; releaseWakeLock reads it to
     * log how long the lock was held and then sets it back to 0.
     */
    private static long wakeLockTime;
    /**
     * The receiver instance registered in code by registerPushReceiver, or null when none is
     * registered; one shared instance serves every filter it was registered for.
     */
    private static PushReceiver pushReceiver;
    /**
     * isValidId rejects any identifier that equals or starts with one of these entries.
     */
    private static List<String> blockedPrefixes;
    /**
     * Permissions checkPushRequirements demands; a missing one makes it return false, and that
     * method appends the package-specific permission to this shared list at run time.
     */
    private static final ArrayList<String> requiredPermissions;
    /**
     * Permissions checkPushRequirements only warns about when they are missing.
     */
    private static final ArrayList<String> optionalPermissions;
    /**
     * Despite the name, each entry is passed to hasPermission in checkPushRequirements, and a
     * missing one only produces a warning.
     */
    private static final ArrayList<String> optionalReceivers;
    /**
     * Indexed constant table read by nearly every method: slot 2 is the log tag throughout, and
     * other slots serve as permission names, preference keys, patterns, intent actions and extra
     * keys.
     */
    private static final String[] strings;

    static {
        // The table is built first in the static block because the list setup below reads
        // strings[48].
        strings = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
        // Default before any getUniqueId call; each branch of getUniqueId overwrites it.
        DeviceHelper.idType = 1;
        DeviceHelper.blockedPrefixes = new ArrayList<String>();
        DeviceHelper.blockedPrefixes.add(decode(""));
        DeviceHelper.blockedPrefixes.add(decode(""));
        DeviceHelper.blockedPrefixes.add(decode(""));
        DeviceHelper.blockedPrefixes.add(decode(""));
        DeviceHelper.wakeLockTime = 0L;
        requiredPermissions = new ArrayList<String>();
        optionalPermissions = new ArrayList<String>();
        DeviceHelper.requiredPermissions.add(decode(""));
        DeviceHelper.requiredPermissions.add(decode(""));
        DeviceHelper.requiredPermissions.add(decode(""));
        DeviceHelper.optionalPermissions.add(decode(""));
        DeviceHelper.optionalPermissions.add(decode(""));
        optionalReceivers = new ArrayList<String>();
        DeviceHelper.optionalReceivers.add(decode(""));
        DeviceHelper.optionalReceivers.add(decode(""));
        DeviceHelper.optionalReceivers.add(decode(""));
        // Reads from the table filled above, so this line must stay after the strings assignment
        // or it would fail with a null array.
        DeviceHelper.optionalReceivers.add(strings[48]);
    }

    /**
     * Reverses the XOR obfuscation of a string constant (5-char repeating key).
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        // Interning returns the JVM's canonical instance, so constants that come out equal share a
        // single String object.
        return new String(chars).intern();
    }

    /**
     * Each step returns as soon as it yields a valid value, and any later step stores the value in
     * the earlier stores so the next call stops sooner. The order is cache, then system setting,
     * then external file, then a freshly generated digest. Example: after a data wipe the cache is
     * empty but the setting still holds the value, so it is copied back to the file and the cache
     * and returned, with idType set from IdSource.SETTINGS.
     */
    public static String getUniqueId(Context context) {
        String androidId;
        String macAddr;
        String imei;
        String settingsId;
        String deviceId = null;
        String cachedId = ShareCache.getDeviceId(context);
        // A valid cached value wins outright, and nothing else is read or written.
        if (StringUtils.isValid(cachedId)) {
            DeviceHelper.idType = IdSource.CACHE - 1;
            return cachedId;
        }
        // The invalid cached value is passed in as the fallback, so the setting lookup returns it
        // unchanged when the permission is missing or the read throws; the isValid check below
        // then rejects it again.
        settingsId = readSettingsId(context, cachedId);
        if (StringUtils.isValid(settingsId)) {
            DeviceHelper.idType = IdSource.SETTINGS - 1;
            DeviceHelper.storeIdIfPermitted(context, settingsId);
            ShareCache.putDeviceId(context, settingsId);
            return settingsId;
        }
        // The file is read only when storage is mounted and strings[41] is granted; from API 23
        // strings[40] is required as well.
        if (!isExternalStorageMounted()) {
            Logger.severe(strings[2], strings[42]);
        } else if (hasPermission(context, strings[41])) {
            // Below API 23 the strings[41] check above is enough.
            if (Build.VERSION.SDK_INT < 23) {
                deviceId = readIdFile();
            } else if (hasPermission(context, strings[41]) && hasPermission(context, strings[40])) {
                deviceId = readIdFile();
            }
        }
        if (StringUtils.isValid(deviceId)) {
            DeviceHelper.idType = IdSource.FILE - 1;
            DeviceHelper.writeSettingsId(context, deviceId);
            ShareCache.putDeviceId(context, deviceId);
            return deviceId;
        }
        // From API 23 the IMEI is left out of the seed and an empty string takes its place.
        if (Build.VERSION.SDK_INT < 23)
            imei = getImei(context, deviceId);
        else
            imei = "";
        androidId = getAndroidId(context);
        macAddr = getMacAddress(context, "");
        String randomUUID = UUID.randomUUID().toString();
        // The random UUID makes the seed unique even when IMEI, Android ID and MAC are all empty;
        // if the digest fails and comes back empty, the UUID itself becomes the identifier.
        String sha = hashString(imei + androidId + macAddr + randomUUID);
        String generatedId = sha;
        if (StringUtils.isEmpty(sha)) {
            generatedId = randomUUID;
        }
        // The new value is written to the cache, the setting and the file, so any of them can
        // restore it on a later call.
        ShareCache.putDeviceId(context, generatedId);
        DeviceHelper.idType = IdSource.GENERATED - 1;
        DeviceHelper.writeSettingsId(context, generatedId);
        DeviceHelper.storeIdIfPermitted(context, generatedId);
        return generatedId;
    }

    /**
     * Pushes a given identifier into all three stores; an empty id is ignored, so this method
     * never clears anything; clearDeviceData does the clearing.
     */
    public static void storeId(Context context, String id) {
        if (!StringUtils.isEmpty(id)) {
            writeSettingsId(context, id);
            storeIdIfPermitted(context, id);
            ShareCache.putDeviceId(context, id);
        }
    }

    /**
     * Returns the first line of the identifier file, or null when the path cannot be built, the
     * file is missing or empty, or reading throws.
     */
    private static String readIdFile() {
        String path = getIdFilePath();
        if (StringUtils.isEmpty(path)) {
            Logger.fatal(strings[2], strings[9]);
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            try {
                ArrayList<String> lines = FileUtils.readLines(new FileInputStream(file));
                if (lines.size() <= 0) {
                    return null;
                }
                String id = lines.get(0);
                Logger.detail(strings[2], strings[38] + id);
                return id;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Deletes any existing file and writes the id as its only content, returning the id on success
     * and null on any failure. The file path is the same one getIdFilePath builds, so readIdFile
     * can read back what is written here.
     */
    private static String writeIdFile(String id) {
        String id_path = getExternalStoragePath();
        if (!StringUtils.isEmpty(id_path)) {
            File dir = new File(id_path);
            if (!dir.exists()) {
                try {
                    dir.mkdir();
                } catch (Exception e) {
                    Logger.detail(strings[2], strings[4], e);
                }
            }
            // This call only confirms that a path can still be built; the file itself is opened
            // from id_path plus the same suffix.
            if (StringUtils.isEmpty(getIdFilePath())) {
                Logger.fatal(strings[2], strings[9]);
                return null;
            }
            File file = new File(id_path + strings[8]);
            // Removing the old file before createNewFile makes sure the write starts from an empty
            // file rather than appending to old content.
            if (file.exists()) {
                try {
                    file.delete();
                } catch (SecurityException e) {
                    return null;
                }
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.detail(strings[2], strings[3], e);
                return null;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(id.getBytes());
                fos.flush();
                Logger.detail(strings[2], strings[7]);
                return id;
            } catch (IOException e1) {
                Logger.detail(strings[2], strings[5], e1);
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e2) {
                    }
                }
            }
        }
        Logger.severe(strings[2], strings[6]);
        return null;
    }

    /**
     * Returns the identifier kept under preference key strings[66]. When that key is empty it
     * falls back first to the CommonInfo storage id and then, depending on storage and
     * permissions, to the external file or to a newly created preference value. Only
     * getOrCreateFileId and getOrCreatePrefsId can create a new value.
     */
    private static String getIdFromPreferences(Context context) {
        String ret = null;
        Logger.debug(strings[2], strings[64]);
        SharedPreferences prefs = context.getSharedPreferences(strings[65], 0);
        String idKey = strings[66];
        String cacheId = prefs.getString(idKey, null);
        // Checks the preference key first, so a stored non-empty value skips all storage checks.
        if (StringUtils.isEmpty(cacheId)) {
            if (isExternalStorageMounted()) {
                cacheId = CommonInfo.getStorageId(context);
                if (TextUtils.isEmpty(cacheId)) {
                    // File access needs strings[41] and strings[40] from API 23 on; without them
                    // the preference store is used instead.
                    if (Build.VERSION.SDK_INT < 23) {
                        ret = getOrCreateFileId(context);
                    } else if (hasPermission(context, strings[41]) && hasPermission(context, strings[40])) {
                        ret = getOrCreateFileId(context);
                    } else {
                        ret = getOrCreatePrefsId(context);
                    }
                } else {
                    ret = cacheId;
                }
            } else {
                ret = getOrCreatePrefsId(context);
            }
        } else {
            ret = cacheId;
        }

        return ret;
    }

    /**
     * Reads the identifier from the external file whose path ends in strings[71]; when the file is
     * missing or empty it creates one and records it with CommonInfo.setStorageId. A value found
     * in the file is also copied into CommonInfo, so later getIdFromPreferences calls stop at that
     * cache.
     */
    private static String getOrCreateFileId(Context context) {
        File file = null;
        FileOutputStream fos = null;
        String ret = null;
        String filePath = getExternalStoragePath();
        if (filePath != null) {
            filePath = filePath + strings[71];
        } else {
            filePath = null;
        }
        if (!StringUtils.isEmpty(filePath)) {
            file = new File(filePath);
        }
        try {
            // Any read failure is only printed and the method goes on to create a new identifier.
            if (file != null && file.exists()) {
                ArrayList<String> idList = FileUtils.readLines(new FileInputStream(file));
                if (idList.size() > 0) {
                    String fileId = idList.get(0);
                    CommonInfo.setStorageId(context, fileId);
                    Logger.detail(strings[2], strings[70] + fileId);
                    return fileId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A name-based UUID of the current millisecond string, so two devices that reach this line
        // in the same millisecond get the same value.
        ret = StringUtils.normalize(
                UUID.nameUUIDFromBytes((System.currentTimeMillis() + "").getBytes()).toString());
        CommonInfo.setStorageId(context, ret);
        // Without a usable storage path the new value lives only in CommonInfo; the file write
        // below is skipped and a severe log is written.
        if (file != null) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                Logger.detail(strings[2], strings[3], e1);
                return ret;
            }
            try {
                fos = new FileOutputStream(file);
                fos.write(ret.getBytes());
                fos.flush();
                Logger.detail(strings[2], strings[67]);
            } catch (IOException e2) {
                Logger.detail(strings[2], strings[69], e2);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e3) {
                    }
                }
            }
            return ret;
        }
        Logger.severe(strings[2], strings[68]);
        return ret;
    }

    /**
     * Reads the preference key shared with getIdFromPreferences and fills it with a random UUID,
     * committed at once, when it is absent.
     */
    private static String getOrCreatePrefsId(Context context) {
        String id;
        SharedPreferences prefs = context.getSharedPreferences(strings[65], 0);
        String idKey = strings[66];
        id = prefs.getString(idKey, null);
        // Only a missing key (null) triggers creation; an empty string already stored is returned
        // as it is.
        if (id == null) {
            id = UUID.randomUUID().toString();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(idKey, id);
            editor.commit();
        }
        return id;
    }

    /**
     * Returns null when external storage gives no path, so callers check for emptiness before
     * opening a file.
     */
    private static String getIdFilePath() {
        String root = getExternalStoragePath();
        if (root == null) {
            return null;
        }
        return root + strings[8];
    }

    /**
     * Returns the external storage root with the strings[133] suffix added, or null when the
     * platform call throws or yields an empty path.
     */
    private static String getExternalStoragePath() {
        String path = null;
        try {
            path = Environment.getExternalStorageDirectory().getPath();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e2) {
        }
        // The suffix is added only to a non-empty path, so a failed lookup stays null rather than
        // becoming the bare suffix.
        if (!StringUtils.isEmpty(path)) {
            path = path + strings[133];
        }
        return path;
    }

    /**
     * True only when the storage state string equals strings[44]; any other state logs and returns
     * false.
     */
    private static boolean isExternalStorageMounted() {
        boolean mounted = Environment.getExternalStorageState().equals(strings[44]);
        if (!mounted) {
            Logger.debug(strings[2], strings[43]);
        }
        return mounted;
    }

    /**
     * A valid identifier passes StringUtils.isValid, has at least 10 characters and does not start
     * with any blocked prefix. For example, a 9-character value fails on length before the prefix
     * list is even checked.
     */
    private static boolean isValidId(String id) {
        if (StringUtils.isValid(id) && id.length() >= 10) {
            for (int i = 0; i < blockedPrefixes.size(); i++) {
                // The equals test is already covered by startsWith, since a string always starts
                // with itself.
                if (id.equals(blockedPrefixes.get(i)) || id.startsWith(blockedPrefixes.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the UUID kept in CommonInfo, replacing it with resolveDeviceId's result when the
     * stored one fails isValidId. The replacement can be an empty string, and that is stored too.
     */
    public static String getDeviceId2(Context context) {
        String uuid = CommonInfo.getUuid(context);
        if (!isValidId(uuid)) {
            uuid = resolveDeviceId(context);
            CommonInfo.setUuid(context, uuid);
        }
        return uuid;
    }

    /**
     * Returns false only when the app-key property equals strings[13], the strings[16] property is
     * set and the strings[14] property starts with strings[11]; every other combination returns
     * true.
     */
    public static boolean isAppKeyValid(Context context) {
        String appKey = PropertyUtils.get(context, strings[15]);
        Logger.debug(strings[2], strings[10] + appKey);
        String packageName = PropertyUtils.get(context, strings[16]);
        // An empty key, a key other than strings[13], or no strings[16] property ends the check
        // early as true.
        if (TextUtils.isEmpty(appKey)
                || !strings[13].equals(appKey)
                || TextUtils.isEmpty(packageName)) {
            return true;
        }

        String packageId = PropertyUtils.get(context, strings[14]);
        if (!TextUtils.isEmpty(packageId) && packageId.startsWith(strings[11])) {
            Logger.warn(strings[2], strings[12]);
            return false;
        }
        return true;
    }

    /**
     * Prefers the WifiManager address, then the one read from a network interface, and returns
     * defaultVal when neither passes StringUtils.isValidMac.
     */
    public static String getMacAddress(Context context, String defaultVal) {
        String macAddr = getWifiMacAddress(context);
        if (StringUtils.isValidMac(macAddr)) {
            return macAddr;
        }
        macAddr = getInterfaceMacAddress(context);
        if (StringUtils.isValidMac(macAddr)) {
            return macAddr;
        }
        return defaultVal;
    }

    /**
     * Only below API 23 and with permission strings[48]; otherwise, or when the call throws, it
     * returns the empty string.
     */
    private static String getWifiMacAddress(Context context) {
        String macAddr = "";
        if (Build.VERSION.SDK_INT < 23 && hasPermission(context, strings[48])) {
            try {
                macAddr = ((WifiManager) context.getSystemService(strings[49])).getConnectionInfo().getMacAddress();
                Logger.debug(strings[2], strings[47] + macAddr);
            } catch (Exception e) {
                Logger.debug(strings[2], strings[46], e);
            }
        }
        return macAddr;
    }

    /**
     * Reads the hardware address of the interface named strings[109]. When Wi-Fi is off, or
     * strings[48] is not granted, the address is kept only if its digest matches the hash stored
     * in CommonInfo; otherwise the empty string is returned.
     */
    private static String getInterfaceMacAddress(Context context) {
        boolean valid;
        String macAddr = "";
        // Without the permission the Wi-Fi state counts as disabled, which sends the result
        // through the stored-hash check below.
        boolean wifiEnabled =
                hasPermission(context, strings[48])
                        ? ((WifiManager) context.getSystemService(strings[49])).isWifiEnabled()
                        : false;
        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = ifaces.nextElement();
                // Only the first interface with this name and a non-empty hardware address is
                // used; the loop breaks after it.
                if (strings[109].equalsIgnoreCase(iface.getName())) {
                    byte[] addr = iface.getHardwareAddress();
                    if (addr != null && addr.length != 0) {
                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {
                            buf.append(String.format(Locale.ENGLISH, strings[111], b));
                        }

                        // Each byte is formatted with a trailing separator, and the last character
                        // is dropped so the string does not end with one.
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }

                        macAddr = buf.toString();
                        Logger.debug(strings[2], strings[110] + macAddr);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(strings[2], strings[113], e);
        }
        // The digest is computed the same way as computeMacHash (lowercased address plus
        // Build.MODEL), so an address is accepted only if it matches what was hashed and stored
        // earlier. A missing stored hash or an empty address fails the check.
        if (!wifiEnabled) {
            String storedMacHash = CommonInfo.getMacHash();
            if (!TextUtils.isEmpty(storedMacHash) && !TextUtils.isEmpty(macAddr)) {
                String newMd5 = hashString(macAddr.toLowerCase() + Build.MODEL);
                valid = storedMacHash.equals(newMd5);
            } else {
                valid = false;
            }
            if (!valid) {
                Logger.debug(strings[2], strings[112] + macAddr);
                return "";
            }
            Logger.debug(strings[2], strings[108] + macAddr);
        }
        return macAddr;
    }

    public static boolean isPushServiceDeclared(Context context) {
        return hasService(context, PushService.class);
    }

    /**
     * An empty name or any throwable, such as the name not being found, gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo pInfo =
                    (!StringUtils.isEmpty(packageName))
                            ? context.getPackageManager().getPackageInfo(packageName, 0)
                            : null;
            if (pInfo != null) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * Returns the telephony device id when it passes StringUtils.isValid; otherwise, including
     * when the call throws, it returns the caller's fallback str.
     */
    public static String getImei(Context context, String str) {
        String deviceId;
        try {
            deviceId =
                    ((TelephonyManager) context.getSystemService(strings[45]))
                            .getDeviceId();
        } catch (Exception e) {
            Logger.severe(strings[2], e.getMessage());
            deviceId = null;
        }
        if (StringUtils.isValid(deviceId)) {
            return deviceId;
        }
        return str;
    }

    /**
     * Always returns a non-null string: exceptions and values that fail StringUtils.isValid both
     * give the empty string.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId =
                    Settings.Secure.getString(context.getContentResolver(), strings[117]);
        } catch (SecurityException e) {
        } catch (Exception e2) {
        }
        if (!StringUtils.isValid(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, and the empty
     * string when there is none or enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            String ipaddress = "";
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // IPv6 and loopback addresses are skipped, so a device with only IPv6 gets the
                    // empty string.
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        ipaddress = inetAddress.getHostAddress();
                        return ipaddress;
                    }
                }
            }
            return ipaddress;
        } catch (Exception ex) {
            Logger.warn(strings[2], strings[120]);
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Digest of the lowercased MAC followed by Build.MODEL, or null when no MAC is found;
     * getInterfaceMacAddress compares against a stored value built the same way.
     */
    private static String computeMacHash(Context context) {
        try {
            String mac = getMacAddress(context, "");
            if (mac == null || mac.equals("")) {
                return null;
            }
            Logger.detail(strings[2], strings[18] + mac);
            // Lowercasing makes the hash independent of the letter case the platform reports.
            return hashString(mac.toLowerCase() + Build.MODEL);
        } catch (Exception e) {
            Logger.detail(strings[2], "", e);
            return null;
        }
    }

    /**
     * Hashes the message bytes in the charset strings[39] with the algorithm strings[0] and
     * appends Integer.toHexString of each unsigned byte; it returns the empty string when the
     * algorithm or charset lookup throws.
     */
    public static String digestString(String message) {
        StringBuffer hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance(strings[0]);
            byte[] hash = md.digest(message.getBytes(strings[39]));
            hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                int num = hash[i] & 255;
                if (num < 16) {
                    hexString.append("");
                }
                hexString.append(Integer.toHexString(num));
            }
            return hexString.toString();
        } catch (Exception e) {
            Logger.debug(strings[2], strings[1]);
            return "";
        }
    }

    /**
     * Same digest and hex output as digestString, but the input bytes come from casting each char,
     * so only the low 8 bits of each character count; for example, two characters that differ only
     * above bit 7 produce the same input byte.
     */
    public static String hashString(String text) {
        StringBuffer hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance(strings[0]);
            // A null text throws here and is caught below, giving the empty string.
            char[] cs = text.toCharArray();
            byte[] hash = new byte[cs.length];
            for (int i = 0; i < cs.length; i++) {
                hash[i] = (byte) cs[i];
            }
            hash = md.digest(hash);
            hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                int num = hash[i] & 255;
                if (num < 16) {
                    hexString.append("");
                }
                hexString.append(Integer.toHexString(num));
            }
            return hexString.toString();
        } catch (Exception e) {
            Logger.debug(strings[2], strings[1]);
            return "";
        }
    }

    /**
     * Digests raw bytes with algorithm strings[0] and hex-encodes them the same way; the parameter
     * is reassigned to the digest, which leaves the caller's array untouched.
     */
    public static String hashBytes(byte[] hash) {
        StringBuffer hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance(strings[0]);
            hash = md.digest(hash);
            hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                int num = hash[i] & 255;
                if (num < 16) {
                    hexString.append("");
                }
                hexString.append(Integer.toHexString(num));
            }
            return hexString.toString();
        } catch (Exception e) {
            Logger.debug(strings[2], strings[1]);
            return "";
        }
    }

    /**
     * Runs the command and returns every line of its standard output; it returns null when the
     * process cannot start or reading fails. Standard error is not read, and the process exit code
     * is not checked.
     */
    public static ArrayList<String> execCommand(String[] command) {
        ArrayList<String> lines = new ArrayList<String>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        // Reading until readLine returns null blocks until the process closes its output.
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                Logger.debug(strings[2], strings[135] + line);
                lines.add(line);
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.debug(strings[2], strings[134] + lines);
        return lines;
    }

    /**
     * Returns the active network's type name, with the subtype appended when there is one, and
     * strings[156] when there is no active network, no type name, or an exception.
     */
    public static String getNetworkType(Context context) {
        try {
            String typeName;
            String subtypeName;
            NetworkInfo activeNetworkInfo =
                    ((ConnectivityManager) context.getSystemService(strings[56]))
                            .getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return strings[156];
            }
            typeName = activeNetworkInfo.getTypeName();
            subtypeName = activeNetworkInfo.getSubtypeName();
            if (typeName == null) {
                return strings[156];
            }
            if (StringUtils.isEmpty(subtypeName)) {
                return typeName;
            }
            return typeName + "" + subtypeName;
        } catch (Exception e) {
            e.printStackTrace();
            return strings[156];
        }
    }

    /**
     * With permission strings[55] the platform value replaces the fallback, even when that value
     * is null; without the permission, or on an exception before assignment, the caller's fallback
     * is returned.
     */
    public static String getSimSerial(Context context, String simSerialNumber) {
        try {
            if (hasPermission(context, strings[55])) {
                simSerialNumber =
                        ((TelephonyManager) context.getSystemService(strings[45]))
                                .getSimSerialNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simSerialNumber;
    }

    /**
     * Same contract as getSimSerial but for the subscriber id: the fallback survives only a
     * missing permission or a failed call.
     */
    public static String getImsi(Context context, String subscriberId) {
        try {
            if (hasPermission(context, strings[55])) {
                subscriberId =
                        ((TelephonyManager) context.getSystemService(strings[45]))
                                .getSubscriberId();
            }
            return subscriberId;
        } catch (Exception e) {
            e.printStackTrace();
            return subscriberId;
        }
    }

    /**
     * Maps an identifier to kind 1 or 2 when it fully matches pattern strings[61] or strings[60],
     * and to 0 when it is empty or matches strings[57] or none of them. Patterns are tried in that
     * order, so a value matching both strings[57] and another pattern stays 0.
     */
    private static int classifyId(String id) {
        int idType = 0;
        if (StringUtils.isEmpty(id)) {
            Logger.warn(strings[2], strings[59]);
        } else if (Pattern.matches(strings[57], id)) {
            Logger.detail(strings[2], strings[62]);
            idType = 0;
        } else if (Pattern.matches(strings[61], id)) {
            Logger.detail(strings[2], strings[58]);
            idType = 1;
        } else if (Pattern.matches(strings[60], id)) {
            Logger.detail(strings[2], strings[63]);
            idType = 2;
        }
        return idType;
    }

    /**
     * With both MACs present, the Android ID must match and the MACs must match ignoring case;
     * with either MAC empty, the Android ID alone decides.
     */
    private static boolean matchesStored(String androidId, String storedAndroidId, String mac, String storedMac) {
        if (!StringUtils.isEmpty(mac) && !StringUtils.isEmpty(storedMac)) {
            if (androidId.equals(storedAndroidId) && mac.equalsIgnoreCase(storedMac)) {
                Logger.detail(strings[2], strings[164]);
                return true;
            }
            Logger.detail(strings[2], strings[165]);
            return false;
        }
        return androidId.equals(storedAndroidId);
    }

    /**
     * Decides whether the stored device record still describes this device and clears every
     * identifier store when it does not. An empty record returns at once, so a first run never
     * clears anything.
     */
    public static void verifyDevice(Context context) {
        boolean sameDevice;
        DeviceRecord record = CommonInfo.getDeviceRecord();
        if (record.isEmpty()) {
            Logger.detail(strings[2], strings[76]);
            return;
        }
        String imeiStored = record.getImei();
        String androidIdStored = record.getAndroidId();
        String macStored = record.getMac();
        String imei_now = getImei(context, "");
        String android_id_now = getAndroidId(context);
        // A missing current value becomes a single space, which keeps the later equals calls on a
        // non-null receiver.
        if (StringUtils.isEmpty(android_id_now)) {
            android_id_now = " ";
        }
        String mac_now = getMacAddress(context, "");
        if (StringUtils.isEmpty(mac_now)) {
            mac_now = " ";
        }
        // Kinds 1 and 2 come from classifyId; kind 0 in either value sends the decision to the
        // Android ID and MAC comparison alone.
        int devicePri = classifyId(imeiStored);
        int newDevicePri = classifyId(imei_now);
        // An IMEI whose kind changed between 1 and 2 counts as the same device without comparing
        // values.
        if (devicePri != 0 && newDevicePri != 0) {
            if ((devicePri == 1 && newDevicePri == 2) || (devicePri == 2 && newDevicePri == 1)) {
                sameDevice = true;
            } else if (devicePri == newDevicePri) {
                // Same kind and same IMEI still requires the Android ID to match; a different IMEI
                // of the same kind falls back to the Android ID and MAC check.
                if (imei_now.equals(imeiStored)) {
                    if (imei_now.equals(imeiStored) && android_id_now.equals(androidIdStored)) {
                        Logger.detail(strings[2], strings[78]);
                        sameDevice = true;
                    } else {
                        Logger.detail(strings[2], strings[77]);
                        sameDevice = false;
                    }
                } else {
                    sameDevice = matchesStored(android_id_now, androidIdStored, mac_now, macStored);
                }
            } else {
                sameDevice = false;
            }
        } else {
            sameDevice = matchesStored(android_id_now, androidIdStored, mac_now, macStored);
        }
        // Only a mismatch has side effects: the identifiers in cache, settings and file are wiped
        // and the service state is reset.
        if (!sameDevice) {
            clearDeviceData(context);
        }
    }

    /**
     * Blanks the setting and the external file by writing empty strings, clears the cached record
     * and resets ServiceManager; getUniqueId then falls through to a fresh identifier on its next
     * call.
     */
    public static void clearDeviceData(Context ctx) {
        Logger.debug(strings[2], strings[75]);
        ShareCache.clearRecord(ctx);
        writeSettingsId(ctx, "");
        storeIdIfPermitted(ctx, "");
        ServiceManager.getInstance().reset(ctx);
    }

    /**
     * Picks the first identifier that passes isValidId from IMEI, Android ID, MAC hash and the
     * stored or created preference/file id. It returns the empty string when the final candidate
     * still fails. An exception anywhere goes straight to the preference path.
     */
    private static String resolveDeviceId(Context context) {
        String md5Id;
        boolean isCacheIdValid;
        try {
            String imei = getImei(context, "");
            // IMEI is tried first and needs no extra permission check here; getImei returns the
            // empty fallback on failure, which isValidId rejects.
            if (isValidId(imei)) {
                return imei;
            }
            String androidId = getAndroidId(context);
            if (isValidId(androidId)) {
                // An Android ID equal to strings[36], compared in lowercase, is passed over even
                // when it passes isValidId.
                if (!strings[36].equals(androidId.toLowerCase(Locale.getDefault()))) {
                    return androidId;
                }
            }

            // A null hash fails isValidId, so getIdFromPreferences supplies the next candidate,
            // and a null from it becomes a single space.
            md5Id = computeMacHash(context);
            if (!isValidId(md5Id)) {
                md5Id = getIdFromPreferences(context);
                if (md5Id == null) {
                    md5Id = " ";
                }
            }
            isCacheIdValid = isValidId(md5Id);
        } catch (Exception e) {
            Logger.detail(strings[2], "", e);
            md5Id = getIdFromPreferences(context);
            if (!isValidId(md5Id)) {
                md5Id = "";
            }
            return md5Id;
        }
        // A space or any too-short value lands here, and the caller then stores the empty result.
        if (!isCacheIdValid) {
            return "";
        }
        return md5Id;
    }

    /**
     * Reads system setting strings[73] when permission strings[74] is granted; without it, or on
     * an exception, the caller's val is returned unchanged.
     */
    private static String readSettingsId(Context context, String val) {
        String newVal = val;
        if (hasPermission(context, strings[74])) {
            try {
                newVal =
                        Settings.System.getString(context.getContentResolver(), strings[73]);
            } catch (Exception e) {
                Logger.severe(strings[2], strings[72]);
                return val;
            }
        }
        return newVal;
    }

    /**
     * Writes the id to the external file under the same storage and permission gate readIdFile
     * uses, returning the written id or null.
     */
    private static String storeIdIfPermitted(Context context, String newId) {
        if (isExternalStorageMounted()
                && hasPermission(context, strings[41])) {
            // Below API 23 strings[41] alone suffices; from API 23 strings[40] must also be
            // granted.
            if (Build.VERSION.SDK_INT < 23) {
                return writeIdFile(newId);
            }
            if (hasPermission(context, strings[41])
                    && hasPermission(context, strings[40])) {
                return writeIdFile(newId);
            }
        }
        return null;
    }

    /**
     * Returns the id only when the permission is held and Settings.System.putString reports
     * success; a missing permission, a false result or an exception gives null.
     */
    private static String writeSettingsId(Context context, String id) {
        if (hasPermission(context, strings[74])) {
            boolean writeSuccess;
            try {
                writeSuccess =
                        Settings.System.putString(
                                context.getContentResolver(), strings[73], id);
            } catch (Exception e) {
                Logger.severe(strings[2], strings[116]);
                return null;
            }

            if (writeSuccess) {
                return id;
            }
        }

        return null;
    }

    /**
     * A null context or empty permission name is thrown inside the try and caught, so the method
     * never throws and returns false for such input.
     */
    public static boolean hasPermission(Context context, String permissionName) {
        int result;
        try {
            // Throwing here funnels bad input into the same false result as a failed lookup.
            if (context == null || TextUtils.isEmpty(permissionName)) {
                throw new IllegalArgumentException(strings[22]);
            }

            result =
                    context.getPackageManager().checkPermission(permissionName, context.getPackageName());
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike hasPermission, null or empty input throws IllegalArgumentException to the caller. A
     * permission the package manager cannot find is logged and gives false.
     */
    private static boolean isPermissionDefined(Context context, String permissionName) {
        if (context != null && !TextUtils.isEmpty(permissionName)) {
            try {
                context.getPackageManager().getPermissionInfo(permissionName, 128);
                return true;
            } catch (Throwable localThrowable) {
                Logger.error(strings[2],
                        strings[23]
                                + localThrowable.getMessage());
                return false;
            }
        }
        // Reached only for a null context or empty name, because the try block always returns.
        throw new IllegalArgumentException(strings[22]);
    }

    /**
     * Widens the byte without sign extension; for example, a byte of -1 gives 255.
     */
    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }

    /**
     * Divides each pixel dimension by the dpi on its axis and takes the diagonal. Example: 1080 by
     * 1920 pixels at 480 dpi gives 2.25 and 4 inches, so the result is about 4.59. An Activity
     * context uses the real display size; any other context uses the metrics' width and height.
     */
    public static double getScreenSizeInches(Context context) {
        double screenInches;
        Point realScreenSize = new Point();
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            // API 17 and up report the full physical size; older levels use the app-visible size
            // or the deprecated width and height getters.
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealSize(realScreenSize);
            } else if (Build.VERSION.SDK_INT >= 13) {
                display.getSize(realScreenSize);
            } else {
                realScreenSize.x = display.getWidth();
                realScreenSize.y = display.getHeight();
            }
            Logger.debug(strings[2],
                    strings[129] + realScreenSize.x
                            + strings[125] + realScreenSize.y);
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Logger.debug(strings[2],
                strings[126] + displayMetrics
                        .xdpi + strings[128] + displayMetrics.ydpi);

        // realScreenSize is filled only for an Activity, so the non-Activity branch must use the
        // metrics instead of the still-zero Point.
        if (context instanceof Activity) {
            screenInches =
                    Math.sqrt(Math.pow((realScreenSize.x) / displayMetrics.xdpi, 2.0d)
                            + Math.pow((realScreenSize.y) / displayMetrics.ydpi, 2.0d));
        } else {
            Logger.debug(strings[2],
                    strings[127] + displayMetrics.widthPixels
                            + strings[131] + displayMetrics.heightPixels);

            screenInches =
                    Math.sqrt((Math.pow((displayMetrics.widthPixels) / displayMetrics.xdpi, 2.0d))
                            + Math.pow((displayMetrics.heightPixels) / displayMetrics.ydpi, 2.0d));
        }

        Logger.debug(strings[2],
                strings[130] + screenInches);

        return screenInches;
    }

    /**
     * Joins width and height from the display metrics; strings[157] is the fallback when no
     * metrics object is returned.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        if (m != null) {
            int screenWidthPixels = m.widthPixels;
            int screenHeightPixels = m.heightPixels;
            return screenWidthPixels + "" + screenHeightPixels;
        }
        return strings[157];
    }

    /**
     * True when the service's declared process name contains the package name; a service the
     * package manager cannot resolve, or a null process name, gives false.
     */
    private static boolean isServiceInCurrentProcess(Context context, String serviceClass) {
        try {
            ComponentName service = new ComponentName(context.getPackageName(), serviceClass);
            ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(service, 128);
            Logger.trace(strings[2],
                    (strings[114]
                            + serviceInfo.processName));
            // A process name that merely contains the package name, such as one with a suffix
            // added, also counts as a match.
            return serviceInfo.processName.contains(context.getPackageName() + "");
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e2) {
            Logger.trace(strings[2],
                    strings[115] + serviceClass);
        }
        return false;
    }

    /**
     * Stores a new wake lock in WakeLockHolder and acquires it, recording the time for
     * releaseWakeLock's duration log.
     */
    public static void acquireWakeLock(Context context) {
        // Releasing first makes sure the lock being replaced in the holder is not left held.
        releaseWakeLock();
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(strings[162]);
            PowerManager.WakeLock localWakeLock =
                    powerManager.newWakeLock(
                            1, SdkState.sdkTag + strings[160]);
            // Without reference counting, a single release frees the lock however many times
            // acquire ran.
            localWakeLock.setReferenceCounted(false);

            WakeLockHolder.getInstance().setWakeLock(localWakeLock);
            // A freshly created lock is never already held, so in practice this branch acquires
            // it.
            if (!WakeLockHolder.getInstance().getWakeLock().isHeld()) {
                WakeLockHolder.getInstance().getWakeLock().acquire();
                wakeLockTime = System.currentTimeMillis();
                Logger.trace(strings[2], strings[161]);
            } else {
                Logger.trace(strings[2], strings[159]);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.debug(strings[2], strings[158]);
        } catch (Exception e2) {
            e2.printStackTrace();
            Logger.debug(strings[2], strings[163]);
        }
    }

    /**
     * Releases the lock kept in WakeLockHolder when it is held and logs how long it was held; a
     * missing lock does nothing.
     */
    public static void releaseWakeLock() {
        try {
            PowerManager.WakeLock localWakeLock = WakeLockHolder.getInstance().getWakeLock();
            if (localWakeLock == null) {
                return;
            }
            if (localWakeLock.isHeld()) {
                try {
                    localWakeLock.release();
                    // Example: acquired at 1000 and released at 4500 logs 3500 ms; wakeLockTime is
                    // then reset to 0.
                    long l1 = System.currentTimeMillis();
                    long l2 = wakeLockTime;
                    wakeLockTime = 0L;
                    Logger.trace(strings[2],
                            (strings[54]
                                    + (l1 - l2)));
                } catch (RuntimeException e) {
                    Logger.debug(strings[2], strings[50], e);
                }
            } else {
                Logger.trace(strings[2], strings[52]);
            }
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            Logger.debug(strings[2], strings[51]);
        } catch (Exception e3) {
            e3.printStackTrace();
            Logger.debug(strings[2], strings[53]);
        }
    }

    /**
     * Packs the first three parts into one int as a<<16 plus b<<8 plus c; parts 1, 2 and 3 give
     * 65536 + 512 + 3 = 66051. Fewer than three parts throw ArrayIndexOutOfBoundsException and
     * non-numeric parts throw NumberFormatException. Parts from 256 up overlap the next field, so
     * 0, 256, 0 gives the same value as 1, 0, 0.
     */
    public static int parseVersionCode(String version) {
        String[] versions = version.split(strings[132]);
        return (Integer.parseInt(versions[0]) << 16)
                + (Integer.parseInt(versions[1]) << 8)
                + Integer.parseInt(versions[2]);
    }

    /**
     * Returns the strings[105] extra from the sticky intent only while the status extra is 2 or 5;
     * any other status, a null context or a missing intent gives -1.
     */
    public static int getBatteryLevel(Context context) {
        Intent batteryStatus = null;
        boolean isCharging = false;
        if (context != null) {
            IntentFilter batteryChangedFilter = new IntentFilter(strings[106]);
            try {
                // Passing a null receiver only returns the current sticky intent for the filter
                // and registers nothing, so there is nothing to unregister later.
                batteryStatus = context.registerReceiver(null, batteryChangedFilter);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (batteryStatus != null) {
                boolean isCharging2;
                int status = batteryStatus.getIntExtra(strings[107], -1);
                // Statuses other than 2 and 5, including the -1 default for a missing extra, lead
                // to -1.
                if (status == 2 || status == 5) {
                    isCharging2 = true;
                } else {
                    isCharging2 = false;
                }
                isCharging = isCharging2;
                if (isCharging) {
                    return batteryStatus.getIntExtra(strings[105], -1);
                }
            }
        }

        return -1;
    }

    /**
     * Registers one shared receiver for five filters the first time and reports true on later
     * calls without registering again. If an exception stops it part way, pushReceiver is already
     * set, so later calls also return true without retrying.
     */
    private static boolean registerPushReceiver(Context context) {
        Logger.detail(strings[2], strings[154]);
        boolean ret = false;
        try {
            // The static field guards against registering the same receiver more than once.
            if (pushReceiver == null) {
                pushReceiver = new PushReceiver();
                context.registerReceiver(pushReceiver, new IntentFilter(strings[147]));
                context.registerReceiver(pushReceiver, new IntentFilter(strings[153]));
                IntentFilter packageFilter = new IntentFilter(strings[151]);
                packageFilter.addDataScheme(strings[155]);
                IntentFilter packageFilter2 = new IntentFilter(strings[150]);
                packageFilter2.addDataScheme(strings[155]);
                context.registerReceiver(pushReceiver, packageFilter);
                context.registerReceiver(pushReceiver, packageFilter2);
                // This filter carries priority 1000 and the app's package name as a category, so
                // only broadcasts that include that category reach it.
                IntentFilter selfFilter = new IntentFilter(strings[148]);
                selfFilter.setPriority(1000);
                selfFilter.addCategory(context.getPackageName());
                context.registerReceiver(pushReceiver, selfFilter);
                ret = true;
            } else {
                Logger.info(strings[2], strings[152]);
                ret = true;
            }
        } catch (Exception e) {
            Logger.error(strings[2],
                    (strings[149]
                            + e.getMessage()));
        }
        return ret;
    }

    /**
     * Undoes only the registration done in code, and only when the manifest does not declare the
     * receiver; pushReceiver is cleared only after unregistering succeeds.
     */
    public static void unregisterPushReceiver(Context context) {
        if (pushReceiver != null && !isReceiverDeclared(context, PushReceiver.class.getCanonicalName())) {
            try {
                context.unregisterReceiver(pushReceiver);
                pushReceiver = null;
            } catch (Exception e) {
                Logger.severe(strings[2], e.getMessage());
            }
        }
    }

    /**
     * Does nothing but log when the signature check fails. When no receiver is declared it posts a
     * start task to the main thread. Otherwise it posts a notification whose tap broadcasts back
     * to PushReceiver with the tip attached.
     */
    public static void showNotification(Context context, String tip, int key) {
        if (!hasValidSignature(context)) {
            Logger.trace(strings[2], strings[142]);
        } else if (!hasReceiver(context, PushReceiver.class)) {
            // The runnable runs on the main looper whatever thread called this method.
            new Handler(Looper.getMainLooper()).post(new PushStartRunnable(context, tip));
        } else {
            Logger.debug(strings[2], strings[145]);

            Intent localIntent = new Intent(context, PushReceiver.class);
            localIntent.setAction(strings[139]);
            localIntent.addCategory(context.getPackageName());
            localIntent.putExtra(strings[140], true);
            localIntent.putExtra(strings[141], tip);
            localIntent.putExtra(strings[19], -1);
            // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent
            // and overwrites its extras with the latest tip.
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(
                            context, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager localNotificationManager =
                    ((NotificationManager) context.getSystemService(strings[146]));
            int icon;
            try {
                icon =
                        context.getPackageManager()
                                .getApplicationInfo(context.getApplicationContext().getPackageName(), 0).icon;
            } catch (Throwable localThrowable) {
                Logger.notice(strings[2], strings[136], localThrowable);
                // Falls back to a fixed framework icon id when the app's own icon cannot be read.
                icon = 17301586;
            }

            String title = strings[144];
            String message = strings[137];
            long when = System.currentTimeMillis();

            Notification notification = null;
            // API 11 and up use Notification.Builder; older levels build the object directly and
            // set its content through reflection on strings[138] with method strings[143].
            if (Build.VERSION.SDK_INT >= 11) {
                notification =
                        new Notification.Builder(context.getApplicationContext())
                                .setContentTitle(title)
                                .setContentText(message)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(icon)
                                .setTicker(tip)
                                .setWhen(when)
                                .getNotification();

                notification.flags = 34;
            } else {
                notification = new Notification(icon, tip, when);
                notification.flags = 34;
                // A reflection failure is only printed, and the notification is still posted
                // without its content fields.
                try {
                    Class.forName(strings[138])
                            .getDeclaredMethod(
                                    strings[143],
                                    Context.class,
                                    CharSequence.class,
                                    CharSequence.class,
                                    PendingIntent.class)
                            .invoke(
                                    notification,
                                    context,
                                    title,
                                    message,
                                    pendingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (notification != null) {
                // The id is the tip's hash code, so repeating the same tip replaces the earlier
                // notification instead of adding one.
                localNotificationManager.notify(tip.hashCode(), notification);
            }
        }
    }

    /**
     * Adds the cached app key under strings[93], tags the intent with the package name as a
     * category and broadcasts it. A null bundle is only logged. If sending throws,
     * dispatchBroadcast retries with one explicit intent per receiver.
     */
    public static void sendBroadcastWithExtras(Context context, String action, Bundle extras) {
        if (extras == null) {
            Logger.fatal(strings[2],
                    strings[95]);
        } else {
            Intent intent = new Intent(action);
            try {
                // This modifies the caller's bundle, which keeps the app-key entry after the call.
                extras.putString(strings[93], ShareCache.getAppKey(context));
                intent.putExtras(extras);
                intent.addCategory(context.getPackageName());
                context.sendBroadcast(intent);
            } catch (Throwable e) {
                Logger.error(strings[2],
                        (strings[96]
                                + e.getMessage()
                                + strings[94] + action));
                // No permission is passed, so the fallback sends each copy without a permission.
                dispatchBroadcast(
                        context, intent, null);
            }
        }
    }

    /**
     * Wraps one key and value in a fresh bundle; a null key still sends the broadcast, just with
     * an empty bundle apart from the app key added downstream.
     */
    public static void sendBroadcastWithKey(Context context, String action, String key, String val) {
        Bundle data = new Bundle();
        if (key != null) {
            data.putString(key, val);
        }
        sendBroadcastWithExtras(context, action, data);
    }

    /**
     * Lists receiver class names that resolve for the intent and whose package holds the given
     * permission; any throwable yields whatever was collected so far.
     */
    private static List<String> findReceivers(Context context, Intent intent, String permission) {
        List<String> receivers = new ArrayList<String>();
        try {
            List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            PackageManager pm = context.getPackageManager();
            for (ResolveInfo info : infos) {
                if (info.activityInfo != null) {
                    String name = info.activityInfo.name;
                    if (!TextUtils.isEmpty(name)) {
                        // without a permission every receiver qualifies
                        if (TextUtils.isEmpty(permission)
                                || pm.checkPermission(permission, info.activityInfo.packageName) == 0) {
                            receivers.add(name);
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
        return receivers;
    }

    /**
     * Acts only for action strings[124]; any other action is silently dropped. Each matching
     * receiver gets its own clone aimed at it explicitly, so a failure on one does not stop the
     * rest.
     */
    private static void dispatchBroadcast(Context context, Intent intent, String permission) {
        String action = intent.getAction();
        // findReceivers is called with a null permission here, so every resolving receiver is
        // targeted.
        if (strings[124].equals(action)) {
            List<String> receivers = findReceivers(context, intent, null);
            if (!receivers.isEmpty()) {
                for (String receiver : receivers) {
                    try {
                        // Cloning keeps the shared intent free of the component set for each
                        // receiver.
                        Intent target = (Intent) intent.clone();
                        target.setComponent(new ComponentName(context.getPackageName(), receiver));
                        if (TextUtils.isEmpty(permission)) {
                            context.sendBroadcast(target);
                            continue;
                        }
                        context.sendBroadcast(target, permission);
                    } catch (Exception e) {
                        Logger.error(strings[2],
                                strings[122] + e.getMessage() + strings[123] + action);
                    }
                }
            } else {
                Logger.error(strings[2], strings[121] + action);
            }
        }
    }

    /**
     * True only when an active network exists and reports connected; no active network or any
     * exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean flag_net_work_connect;
        try {
            ConnectivityManager cwjManager =
                    (ConnectivityManager) context.getSystemService(strings[56]);
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            if (info != null) {
                flag_net_work_connect = info.isConnected();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();

            flag_net_work_connect = false;

            return flag_net_work_connect;
        }

        if (flag_net_work_connect) {
            flag_net_work_connect = true;
        }

        return flag_net_work_connect;
    }

    /**
     * Returns false at the first missing required component or permission and true otherwise. The
     * service, receiver and package-permission checks run only when push is enabled. This call
     * also sets SdkState.serviceInPackageProcess and may turn on components and register the
     * receiver in code.
     */
    public static boolean checkPushRequirements(Context context) {
        Logger.info(strings[2], strings[82]);
        if (PushConfig.getInstance().isPushEnabled()) {
            if (!hasService(context, PushService.class)) {
                Logger.fatal(
                        strings[2],
                        strings[88]
                                + PushService.class.getCanonicalName());
                return false;
            }

            // The result is stored in shared SdkState for other code to read, not used here.
            if (!isServiceInCurrentProcess(context, PushService.class.getCanonicalName())) {
                Logger.trace(strings[2],
                        strings[90]);
                SdkState.serviceInPackageProcess = false;
            } else {
                Logger.trace(strings[2],
                        strings[92]);
                SdkState.serviceInPackageProcess = true;
            }

            // While ShareCache's flag is unset, components are enabled and the receivers checked;
            // a missing PushReceiver is logged and then registered in code, and only a failed
            // registration stops the check.
            if (!ShareCache.isFlagSet(context)) {
                ComponentSwitch.setEnabled(context,
                        true);
                if (!hasReceiver(context, AlarmReceiver.class)) {
                    Logger.fatal(strings[2],
                            (strings[80]
                                    + AlarmReceiver.class.getCanonicalName()));
                    return false;
                }

                if (!hasReceiver(context, PushReceiver.class)) {
                    Logger.fatal(
                            strings[2],
                            (strings[80]
                                    + PushReceiver.class.getCanonicalName()));
                    if (!registerPushReceiver(context)) {
                        return false;
                    }
                }
                if (hasReceiverNamed(context, PushReceiver.class.getCanonicalName(), strings[87])) {
                    Logger.error(strings[2], strings[79]);
                }
            }
            // The permission name is the package name followed by strings[89], and it must be
            // defined, not just requested; isPermissionDefined would throw only for empty input,
            // which this concatenation does not produce.
            String packageName = context.getPackageName();
            String packagePermission = packageName + strings[89];
            if (!isPermissionDefined(context, packagePermission)) {
                Logger.fatal(strings[2],
                        (strings[84]
                                + packagePermission));
                return false;
            }
            // The addition persists in the shared static list, so later calls check this
            // permission in the loop below as well.
            requiredPermissions.add(packagePermission);
        }
        for (String requiredPermission : requiredPermissions) {
            if (!hasPermission(context.getApplicationContext(), requiredPermission)) {
                Logger.fatal(
                        strings[2], (strings[91] + requiredPermission));
                return false;
            }
        }
        // Below API 23 strings[41] and strings[74] are also mandatory; from API 23 they are not
        // checked here.
        if (Build.VERSION.SDK_INT < 23) {
            if (!hasPermission(context.getApplicationContext(), strings[41])) {
                Logger.fatal(strings[2],
                        strings[81]);
                return false;
            }

            if (!hasPermission(context.getApplicationContext(), strings[74])) {
                Logger.fatal(strings[2],
                        strings[83]);
                return false;
            }
        }
        // Missing optional entries only log warnings and never change the result.
        for (String optionalPermission : optionalPermissions) {
            if (!hasPermission(context.getApplicationContext(), optionalPermission)) {
                Logger.warn(strings[2],
                        (strings[86]
                                + optionalPermission));
            }
        }
        // These entries are tested as permissions as well, and a missing one only adds a warning.
        for (String optionalReceiver : optionalReceivers) {
            if (!hasPermission(context.getApplicationContext(), optionalReceiver)) {
                Logger.warn(strings[2],
                        (strings[86]
                                + optionalReceiver + strings[85]));
            }
        }
        return true;
    }

    /**
     * Asks the package manager to resolve an explicit intent for the class; when that finds
     * nothing or throws, it falls back to scanning the manifest's receiver list.
     */
    private static boolean hasReceiver(Context ctx, Class<?> cls) {
        boolean hasDeclares = false;
        try {
            hasDeclares =
                    !ctx.getPackageManager().queryBroadcastReceivers(new Intent(ctx, cls), 0).isEmpty();
        } catch (Throwable e) {
        }
        if (hasDeclares) {
            return hasDeclares;
        }
        return isRegisteredInManifest(ctx, cls);
    }

    /**
     * Same two-step check as hasReceiver, but resolves the intent as a service.
     */
    private static boolean hasService(Context ctx, Class<?> cls) {
        boolean hasDeclares = false;
        try {
            hasDeclares =
                    !ctx.getPackageManager().queryIntentServices(new Intent(ctx, cls), 0).isEmpty();
        } catch (Throwable e) {
        }
        if (hasDeclares) {
            return hasDeclares;
        }
        return isRegisteredInManifest(ctx, cls);
    }

    /**
     * True when the package manager returns info for a receiver of that class name in this
     * package; not found or any other throwable is logged and gives false.
     */
    private static boolean isReceiverDeclared(Context context, String receiverName) {
        try {
            context.getPackageManager()
                    .getReceiverInfo(new ComponentName(context.getPackageName(), receiverName), 128);
        } catch (Throwable th) {
            Logger.error(strings[2],
                    strings[17]
                            + th.getMessage());
            return false;
        }
        return true;
    }

    /**
     * True when a receiver in this package with exactly this class name resolves the action; the
     * package restriction on the intent keeps other apps' receivers out.
     */
    private static boolean hasReceiverNamed(Context context, String receiverName, String action) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            Iterator<ResolveInfo> iterator = pm.queryBroadcastReceivers(intent, 0).iterator();
            while (iterator.hasNext()) {
                ActivityInfo activityInfo = iterator.next().activityInfo;
                if (activityInfo != null && activityInfo.name.equals(receiverName)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
            Logger.error(strings[2],
                    strings[166]
                            + th.getMessage());
            return false;
        }
    }

    /**
     * Chooses the package-info flag for the component kind so that the matching array (activities,
     * receivers, services or providers) is filled, then looks for the class name in it. A class of
     * none of these kinds keeps flag 0, leaves cis null and returns false.
     */
    private static boolean isRegisteredInManifest(Context context, Class<?> clazz) {
        boolean ret = false;
        try {
            int componentTypeFlag = 0;
            // Service is tested before BroadcastReceiver and Activity, so the first matching kind
            // decides the flag.
            if (Service.class.isAssignableFrom(clazz)) {
                componentTypeFlag = 4;
            } else if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
                componentTypeFlag = 2;
            } else if (Activity.class.isAssignableFrom(clazz)) {
                componentTypeFlag = 1;
            } else if (ContentProvider.class.isAssignableFrom(clazz)) {
                componentTypeFlag = 8;
            }

            PackageInfo pi =
                    context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), componentTypeFlag);
            ComponentInfo[] cis = null;
            switch (componentTypeFlag) {
                case 1:
                    cis = pi.activities;
                    break;
                case 2:
                    cis = pi.receivers;
                    break;
                case 4:
                    cis = pi.services;
                    break;
                case 8:
                    cis = pi.providers;
                    break;
            }
            // A null array also occurs when the package declares no component of that kind.
            if (cis == null) {
                return false;
            }
            String clsName = clazz.getName();
            for (ComponentInfo ci : cis) {
                if (clsName.equals(ci.name)) {
                    ret = true;
                    break;
                }
            }

        } catch (Throwable th) {
            Logger.error(strings[2],
                    strings[118]
                            + th.getMessage());
        }
        return ret;
    }

    /**
     * True when any signing certificate's subject equals the principal built from strings[30], or
     * when its subject name contains all three strings[27], strings[26] and strings[29]. Parse
     * failures and lookup errors give false.
     */
    private static boolean hasValidSignature(Context context) {
        boolean isValid = false;
        try {
            X500Principal DEBUG_DN = new X500Principal(strings[30]);
            String[] KEY_NAMES = new String[]{
                    strings[27],
                    strings[26],
                    strings[29]};
            Signature[] signatures =
                    context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 64).signatures;
            CertificateFactory cf =
                    CertificateFactory.getInstance(strings[28]);
            for (int i = 0; i < signatures.length; i++) {
                X509Certificate cert =
                        (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signatures[i].toByteArray()));
                // The first certificate that matches returns at once; later ones are not examined.
                isValid = cert.getSubjectX500Principal().equals(DEBUG_DN);
                if (isValid) {
                    return isValid;
                }
                String dnString = null;
                try {
                    dnString = cert.getSubjectX500Principal().getName();
                } catch (Exception e) {
                }
                // All three substrings must appear in the same certificate's subject name; matches
                // spread over different certificates do not count.
                if (dnString != null && dnString.contains(KEY_NAMES[0]) && dnString.contains(KEY_NAMES[1]) && dnString.contains(KEY_NAMES[2])) {
                    return true;
                }
            }
            return isValid;
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * Returns the permissions hasPermission rejects, keeping input order and duplicates; a null
     * array throws NullPointerException.
     */
    public static List<String> findUngrantedPermissions(Context context, String[] permissions) {
        List<String> ungrantedPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (!hasPermission(context, permission)) {
                ungrantedPermissions.add(permission);
            }
        }
        return ungrantedPermissions;
    }

    /**
     * Builds one line from OS release plus SDK level, model, channel property (default
     * strings[101]), device name, aid, tags, an install-location flag and screen resolution,
     * joined by strings[100]. Blank model, device and channel become a single space so no field is
     * empty.
     */
    public static String buildDeviceInfo(Context ctx, String tags) {
        String functionInfo = null;
        String os = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
        functionInfo = Build.MODEL;
        String buildChannelInfo = PropertyUtils.get(ctx, strings[104], strings[101]);
        String buildDeviceName = Build.DEVICE;
        if (TextUtils.isEmpty(functionInfo)) {
            functionInfo = " ";
        }
        if (TextUtils.isEmpty(buildDeviceName)) {
            buildDeviceName = " ";
        }
        if (TextUtils.isEmpty(buildChannelInfo)) {
            buildChannelInfo = " ";
        }
        String aid = CommonInfo.getAid(" ");
        // Field order here, with the flag and resolution appended at the end, fixes the positions
        // in the returned string.
        StringBuilder info = new StringBuilder().append(os).append(strings[100]).append(functionInfo)
                .append(strings[100]).append(buildChannelInfo).append(strings[100]).append(buildDeviceName)
                .append(strings[100]).append(aid).append(strings[100]).append(tags).append(strings[100]);
        String sourceDir = ctx.getApplicationInfo().sourceDir;
        // The flag is 1 when sourceDir starts with strings[103] and 0 otherwise, including a
        // missing sourceDir or an unrecognised prefix.
        int sourceFlag = 0;
        if (StringUtils.isEmpty(sourceDir)) {
            Logger.severe(strings[2], strings[99]);
        } else {
            Logger.debug(strings[2], strings[97] + sourceDir);
            if (sourceDir.startsWith(strings[103])) {
                sourceFlag = 1;
            } else if (sourceDir.startsWith(strings[98])) {
                sourceFlag = 0;
            } else {
                Logger.detail(strings[2], strings[102]);
            }
        }
        return info.append(sourceFlag).append(strings[100]).append(getScreenResolution(ctx)).toString();
    }

    /**
     * Returns null for a null or empty type; otherwise the object holds the type under
     * strings[21], the value under strings[19] and CommonInfo's report time under strings[20].
     */
    public static JSONObject buildInfoJson(String str, String type) {
        if (type != null) {
            if (type.length() != 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put(strings[21], type);
                    json.put(strings[19], str);
                    json.put(strings[20], CommonInfo.getReportTime());
                    return json;
                } catch (Exception e) {
                    Logger.severe(strings[2],
                            e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Same layout as buildInfoJson, with the array under strings[21]; a null or empty array
     * returns null, as does a failed put.
     */
    public static JSONObject buildArrayJson(String str, JSONArray array) {
        JSONObject jsonObject = null;
        if (array == null || array.length() == 0) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(strings[21], array);
            json.put(strings[19], str);
            json.put(strings[20], CommonInfo.getReportTime());
            jsonObject = json;
            return jsonObject;
        } catch (Exception e) {
            Logger.severe(strings[2], e.getMessage());
            return jsonObject;
        }
    }

    /**
     * Returns the cached app key when it is present; otherwise it reads meta-data strings[119]
     * from the manifest. That lookup can return null, and an exception returns the empty cached
     * value.
     */
    public static String getConfiguredValue(Context context) {
        String cached = ShareCache.getAppKey(context);
        String value = cached;
        if (StringUtils.isEmpty(cached)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.getString(strings[119]);
                }
            } catch (Throwable th) {
                return cached;
            }
        }
        return value;
    }

    /**
     * Schedules a wake-up broadcast to AlarmReceiver one heartbeat interval from now. The interval
     * is treated as seconds, so 290 gives 290000 ms.
     */
    public static void scheduleAlarm(Context context) {
        Logger.debug(strings[2], strings[34]);
        // The result is used as milliseconds for both the start offset and the repeat interval
        // below.
        long gapTime =
                CommonInfo.getHeartbeatInterval() * 1000;
        long startTime = System.currentTimeMillis() + gapTime;
        Logger.detail(
                strings[2], strings[33] + gapTime + strings[31]);
        PendingIntent localPendingIntent =
                PendingIntent.getBroadcast(
                        context, 0, new Intent(context, AlarmReceiver.class), 0);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(strings[32]);
        try {
            // From API 19 a zero-length window fires once, so another call is needed for the next
            // beat; older levels repeat inexactly every gapTime.
            if (Build.VERSION.SDK_INT >= 19) {
                mAlarmManager.setWindow(AlarmManager.RTC_WAKEUP, startTime, 0L, localPendingIntent);
            } else {
                mAlarmManager.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP, startTime, gapTime, localPendingIntent);
            }
        } catch (Exception e) {
            Logger.error(strings[2],
                    strings[35]
                            + e.getMessage());
        }
    }

    /**
     * Builds the same PendingIntent as scheduleAlarm (request code 0, explicit AlarmReceiver
     * intent) so the alarm manager treats them as equal and cancels that alarm.
     */
    public static void cancelAlarm(Context context) {
        PendingIntent localPendingIntent =
                PendingIntent.getBroadcast(
                        context, 0, new Intent(context, AlarmReceiver.class), 0);
        AlarmManager mAlarmManager = null;
        try {
            mAlarmManager = (AlarmManager) context.getSystemService(strings[32]);
            mAlarmManager.cancel(localPendingIntent);
        } catch (Exception e) {
            Logger.warn(strings[2], strings[37]);
        }
    }

    /**
     * Collects, from file strings[24], the trimmed text of each line containing strings[25]. A
     * value already contained in the collected text is skipped, so repeated values appear once. A
     * missing file or any error returns what was gathered, possibly empty.
     */
    public static String readHardwareInfo() {
        StringBuffer sb = new StringBuffer();
        try {
            File file = new File(strings[24]);
            if (file.exists()) {
                String tmp = null;
                String res = null;
                BufferedReader br = new BufferedReader(new FileReader(new File(strings[24])));
                while ((tmp = br.readLine()) != null) {
                    // The bounds check skips lines with nothing after the found position, and res
                    // keeps its last value, so such a line falls back to the earlier res, which
                    // the contains test then skips.
                    if (tmp.contains(strings[25])) {
                        int pos = tmp.indexOf("");
                        if (pos >= 0 && pos < tmp.length() - 1) {
                            res = tmp.substring(pos + 1).trim();
                        }
                        if (!(res == null || sb.toString().contains(res))) {
                            sb.append(res);
                        }
                    }
                }
                br.close();
            }
        } catch (Throwable th) {
        }
        return sb.toString();
    }
}
