/*
 * Builds a list of installed applications that currently have a running process, each with its
 * running services and how long they have been active, and stores it in a report cache.
 * reportRunningApps is the entry point: it passes the activity and package managers to
 * collectAppInfo. collectAppInfo walks installed apps in display-name order and keeps those named
 * by a running process through getRunningPackageNames. Labels pass through sanitizeLabel. JSON
 * keys, the filter pattern, the charset name and log text all come from the table the static
 * initializer fills at class load.
 */
package cn.jiguang.crash.report;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import cn.jiguang.log.Logger;
import cn.jiguang.cache.ReportCache;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningAppCollector {
    /**
     * Assigned in the static block as the class's simple name.
     */
    private static final String TAG;
    /**
     * Entries 0 to 9 are used: 0 pattern, 1 charset name, 2 and 4 log text, 3 service name, 5 to 9
     * JSON keys.
     */
    private static final String[] decodedStrings;

    // Removes matches of the filter pattern and trims the label to at most 30 bytes; max is not used.
    public static String sanitizeLabel(String in, int max) {
        if (in != null) {

            // The pattern is compiled again on every call.
            Pattern p = Pattern.compile(decodedStrings[0]);
            Matcher m = p.matcher(in);
            in = m.replaceAll("");
            try {
                byte[] out = in.getBytes();
                // The cut point is the character length of the first 30 bytes decoded with the
                // charset in entry 1; for a 45-character ASCII label, 45 bytes decode to 30
                // characters, so substring(0, 30) is kept.
                if (out.length > 30) {
                    in = in.substring(0, new String(out, 0, 30, decodedStrings[1]).length());
                }

            } catch (UnsupportedEncodingException e) {
                // On an unknown charset the label is returned filtered but not shortened.
                Logger.i(TAG, e.getMessage());
            }

        }
        return in;
    }

    private static Set<String> getRunningPackageNames(ActivityManager activityManager) {
        // A set so a package shared by several processes is recorded once.
        Set<String> packageNames = new HashSet();
        // Any exception here reaches the Throwable catch in collectAppInfo.
        Iterator<RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
        while (iterator.hasNext()) {
            String[] pkgList = iterator.next().pkgList;
            for (int i = 0; i < pkgList.length; i++) {
                packageNames.add(pkgList[i]);
            }
        }
        return packageNames;
    }

    private static JSONArray collectAppInfo(ActivityManager actMgr, PackageManager packageMgr) {
        JSONArray appInfoArr = new JSONArray();
        try {
            Set<String> pkgNames = getRunningPackageNames(actMgr);
            List<ApplicationInfo> packages = packageMgr.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES);
            // At most 200 running services are examined.
            List<RunningServiceInfo> runningServices = actMgr.getRunningServices(200);
            // Sorting by display label fixes the order of entries in the output array.
            Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(packageMgr));
            // One timestamp for every service, on the same elapsedRealtime clock as activeSince.
            long now = SystemClock.elapsedRealtime();
            Iterator<ApplicationInfo> appIterator = packages.iterator();
            while (appIterator.hasNext()) {
                ApplicationInfo pInfo = appIterator.next();
                // The label is loaded for every installed app, running or not.
                String appName = sanitizeLabel(pInfo.loadLabel(packageMgr).toString(), 30);
                if (pkgNames.contains(pInfo.packageName)) {
                    JSONObject appInfo = new JSONObject();
                    JSONArray svcArr = new JSONArray();
                    Iterator<RunningServiceInfo> serviceIterator = runningServices.iterator();
                    while (serviceIterator.hasNext()) {
                        RunningServiceInfo service = serviceIterator.next();
                        if (service.service.getPackageName().equals(pInfo.packageName)) {
                            JSONObject svc = new JSONObject();
                            // Whole seconds: now 500000 ms and activeSince 380000 ms give 120000 /
                            // 1000 = 120.
                            long svcActiveTime = Math.round((now - service.activeSince) / 1000L);
                            // A failed put drops only this service, not the app.
                            try {
                                svc.put(decodedStrings[7], service.service.getShortClassName());
                                svc.put(decodedStrings[6], svcActiveTime);
                                svcArr.put(svc);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // An app is added even when no service matched, with an empty service array.
                    try {
                        appInfo.put(decodedStrings[8], appName);
                        appInfo.put(decodedStrings[5], pInfo.packageName);
                        appInfo.put(decodedStrings[9], svcArr);
                        appInfoArr.put(appInfo);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure stops the walk; objects already added are still returned.
            Logger.d(TAG, decodedStrings[4] + t.getMessage());
        }
        return appInfoArr;
    }

    public static void reportRunningApps(Context context) {
        Logger.verbose(TAG, decodedStrings[2]);
        JSONArray appInfoArr = collectAppInfo((ActivityManager) context.getSystemService(decodedStrings[3]), context.getPackageManager());
        // Nothing is cached when no running app was found.
        if (appInfoArr != null && appInfoArr.length() != 0) {
            ReportCache.cacheArray(context, appInfoArr);
        }
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    static {
        String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                // The XOR mask cycles through five values by character position.
                switch (k % 5) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[k] = (char) (mask ^ chars[k]);
            }
            // Interning makes equal decoded strings share one instance.
            decoded[n] = new String(chars).intern();
        }
        decodedStrings = decoded;
        TAG = RunningAppCollector.class.getSimpleName();
    }
}
