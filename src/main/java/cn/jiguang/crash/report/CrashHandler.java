/*
 * Records uncaught exceptions as JSON crash records in a private app file and passes them on for
 * reporting. One instance, built in the static initializer, becomes the default uncaught-exception
 * handler through init, which keeps the earlier default handler so it can still be called. On a
 * crash, if enabled, the stored array is loaded and the new throwable is merged into it, the file
 * is rewritten, and a ReportThread is started and waited on for up to two seconds. sendCrashReport
 * and buildReportPayload let other code wrap the stored records with version, network and extra
 * data, hand them to ReportCache and then delete the file. enable and disable persist the enabled
 * flag through ShareCache.
 */
package cn.jiguang.crash.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jiguang.app.DeviceHelper;
import cn.jiguang.app.StringUtils;
import cn.jiguang.cache.ReportCache;
import cn.jiguang.storage.CommonInfo;
import cn.jiguang.storage.ShareCache;
import cn.jiguang.log.Logger;
import cn.jiguang.net.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Set by init, enable and disable, and read by uncaughtException and by ReportThread, so it
     * must be set before a crash for records to be saved or sent.
     */
    Context context;
    /**
     * Gates crash recording in uncaughtException; the constructor loads it from ShareCache, and
     * enable and disable keep the two in step.
     */
    public boolean enabled = true;

    private static CrashHandler sInstance;
    /**
     * Handler that was the default before init; captured only on the first init so later calls
     * never store this instance as its own predecessor.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    /**
     * Table of log tags, messages, JSON keys and the crash file name, filled once in the static
     * initializer and indexed directly throughout the class.
     */
    private static final String[] strings;

    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
        // The singleton is created once the table is ready, so getInstance returns it as soon as
        // the class is loaded.
        sInstance = new CrashHandler();
    }

    // Reverses the XOR obfuscation applied to the string table.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters, so positions 0 and 5 share a key; applying
            // the same XOR twice restores the input.
            switch (index % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        // Interning lets equal entries share one String instance.
        return new String(chars).intern();
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    private CrashHandler() {
        // The persisted flag replaces the field's default of true.
        enabled = ShareCache.isEnabled();
    }

    /**
     * Takes the prefixed toString of the throwable and returns the last field ending with either
     * of two table suffixes; returns the whole message when nothing matches, there is only one
     * field, or splitting throws.
     */
    private static String extractExceptionLine(Throwable ex, String str) {
        String message = str + ex.toString();
        String result = message;
        try {
            String[] fields = message.split("");
            if (fields.length > 1) {
                int j = fields.length - 1;
                // Scans from the last field down to index 0 so the latest matching field wins.
                while (!(j < 0)) {
                    if ((fields[j].endsWith(strings[25])) || (fields[j].endsWith(strings[24]))) {
                        result = fields[j];
                        break;
                    }
                    j = j - 1;
                }
            }
            return result;
        } catch (NullPointerException nullPointerException) {
            return message;
        } catch (PatternSyntaxException patternSyntaxException) {
            return message;
        }
    }

    /**
     * Merges ex into jsonarray and returns the array to save; the full stack trace text is the
     * identity key, so repeated crashes with the same trace share one record and its count.
     */
    private JSONArray addCrashRecord(Context ctx, JSONArray jsonarray, Throwable ex, String str) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String stackTrace = sw.toString();
        if (jsonarray == null) {
            jsonarray = new JSONArray();
        }

        JSONArray result = jsonarray;
        try {
            int index = 0;
            JSONObject jsonObject = null;
            // Starts at 1 so adding the stored count gives the new total, e.g. a stored count of 3
            // becomes 4.
            int count = 1;
            // Timestamps are the system clock shifted by the offset from CommonInfo.
            long offset = CommonInfo.getTimeOffset();
            while (index < jsonarray.length()) {
                jsonObject = jsonarray.optJSONObject(index);

                if ((jsonObject != null) && (stackTrace.equals(jsonObject.getString(strings[13])))) {
                    count += jsonObject.getInt(strings[10]);
                    jsonObject.put(strings[10], count);
                    jsonObject.put(strings[9], offset + System.currentTimeMillis());
                    break;
                }
                // Reset on each miss so that after the loop a non-null jsonObject means a match
                // was found at index.
                jsonObject = null;
                index += 1;
            }
            if (jsonObject != null) {
                // The matched record is dropped from a rebuilt copy and appended again, so the
                // most recently seen crash is last, e.g. records A, B, C with B matched become A,
                // C, B.
                result = removeRecord(jsonarray, index);
                result.put(jsonObject);
            } else {
                JSONObject record = new JSONObject();
                record.put(strings[9], offset + System.currentTimeMillis());
                record.put(strings[13], stackTrace);
                record.put(strings[12], extractExceptionLine(ex, str));
                record.put(strings[10], 1);

                // Network type is fetched with the ctx argument even when only the context field
                // is non-null.
                if ((context != null) || (ctx != null)) {
                    record.put(strings[14], DeviceHelper.getNetworkType(ctx));
                }

                // Version fields come from the context field, not the ctx argument.
                if (context != null) {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (pi != null) {
                        String versionName = pi.versionName == null ? strings[15] : pi.versionName;
                        String versionCode = pi.versionCode + "";
                        record.put(strings[8], versionName);
                        record.put(strings[11], versionCode);
                    }
                }
                result.put(record);
            }
        } catch (JSONException e) {
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Copies every element except the one at removeIndex into a new array; an index outside the
     * array copies them all, and null input returns null.
     */
    private static JSONArray removeRecord(JSONArray jsonArray, int removeIndex) {
        JSONArray newJsonArray = null;
        if (jsonArray == null) {
            return null;
        } else {
            newJsonArray = new JSONArray();
            int index = 0;
            while (index < jsonArray.length()) {
                if (index != removeIndex) {
                    try {
                        Object res = jsonArray.get(index);
                        newJsonArray.put(res);
                    } catch (JSONException e) {
                        // ignore
                    }
                }
                index++;
            }

            return newJsonArray;
        }
    }

    public static void sendCrashReport(Context context, String type, String content) {
        // Every call is logged first; only a type equal to one table entry goes further, and other
        // or empty types are only logged.
        Logger.d(strings[1], strings[6] + type + strings[5] + content);
        if (StringUtils.isEmpty(type))
            Logger.d(strings[1], strings[0]);
        else if (!type.equals(strings[4]))
            Logger.w(strings[1], strings[2]);
        else {
            if (context == null)
                Logger.w(strings[1], strings[3]);
            else if (ShareCache.hasValidRecord(context)) {
                JSONObject report = buildReportPayload(context);
                if (report != null) {
                    ReportCache.cacheObject(context, report);
                    // The crash file is removed only after its payload has been handed to
                    // ReportCache, so records survive when there is nothing to cache.
                    deleteCrashFile(context);
                }
            }
        }
    }

    /**
     * Overwrites the private crash file with the array's JSON text; a null context skips the
     * write, and write errors are dropped with the stream still closed.
     */
    private static void saveCrashRecords(Context context, JSONArray jsonArray) {
        String dataStr = jsonArray.toString();
        if ((dataStr != null) && (dataStr.length() > 0) && (context != null)) {
            FileOutputStream outputStream = null;
            try {
                outputStream = context.openFileOutput(strings[7], Context.MODE_PRIVATE);
                outputStream.write(dataStr.getBytes());
                outputStream.flush();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                ReportCache.closeQuietly(outputStream);
            }
        }
    }

    public static void deleteCrashFile(Context context) {
        if (context == null) {
            Logger.w(strings[1], strings[21]);
        } else {
            // Same file name, under the app's files directory, as the one written by
            // saveCrashRecords and read by loadCrashRecords.
            File crashFile = new File(context.getFilesDir(), strings[7]);
            if (crashFile.exists()) {
                crashFile.delete();
            }
        }
    }

    /**
     * Returns null when no records could be loaded, so callers skip caching; otherwise wraps the
     * array with version, type and network values plus extra info when present, and a failing put
     * still returns the partly filled object.
     */
    public static JSONObject buildReportPayload(Context context) {

        JSONArray crashRecords = loadCrashRecords(context);
        JSONObject report = null;
        if (crashRecords != null) {
            report = new JSONObject();
            try {
                report.put(strings[19], crashRecords);
                report.put(strings[17], CommonInfo.getVersionInfo());
                report.put(strings[16], strings[4]);
                report.put(strings[20], DeviceHelper.getNetworkType(context));
                JSONObject exJSONObject = ExtraInfo.getExtraInfo(context);
                if ((exJSONObject != null) && (exJSONObject.length() > 0)) {
                    report.put(strings[18], exJSONObject);
                }
            } catch (JSONException e) {
            } catch (Exception e) {
            }
        }
        return report;
    }

    /**
     * Reads the whole crash file and parses it as one JSON array; returns null when the file is
     * absent, empty or unparsable, and needs a non-null context for getFilesDir.
     */
    private static JSONArray loadCrashRecords(Context context) {
        JSONArray jsonArray = null;
        File crashFile = new File(context.getFilesDir(), strings[7]);
        if (crashFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = context.openFileInput(strings[7]);
                String content = new String(HttpUtils.readInputStream(inputStream));
                if (content.length() > 0)
                    jsonArray = new JSONArray(content);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return jsonArray;
    }

    /**
     * Stores the context and installs this instance as the default handler; must run before a
     * crash for records to be kept.
     */
    public final void init(Context paramContext) {
        this.context = paramContext;

        if (this.defaultHandler == null)
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Writes to ShareCache only when the flag actually changes, so repeated calls do not touch
     * storage.
     */
    public final void enable(Context paramContext) {
        this.context = paramContext;

        if (!this.enabled) {
            this.enabled = true;
            ShareCache.putBoolean(paramContext, true);
        }
    }

    /**
     * Mirrors enable: persists false only on a change from enabled.
     */
    public final void disable(Context paramContext) {
        this.context = paramContext;

        if (this.enabled) {
            this.enabled = false;
            ShareCache.putBoolean(paramContext, false);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        if (this.enabled) {
            Logger.d(strings[1], strings[22]);
            // Load, merge and rewrite, so the file always holds the full merged array, not just
            // the newest crash.
            JSONArray jsonarray = loadCrashRecords(this.context);
            jsonarray = addCrashRecord(this.context, jsonarray, ex, "");
            deleteCrashFile(this.context);
            saveCrashRecords(this.context, jsonarray);

            // The thread builds the payload from the file just saved and hands it to ReportCache;
            // join waits at most 2000 ms, and an interrupt just ends the wait.
            ReportThread reportThread = new ReportThread(this);
            reportThread.start();
            try {
                reportThread.join(2000L);
            } catch (InterruptedException localInterruptedException) {
            }
        } else {
            Logger.d(strings[1], strings[23]);
        }

        // The earlier handler still runs after recording, unless it is this instance.
        if (this.defaultHandler != this) {
            this.defaultHandler.uncaughtException(thread, ex);
        }
        throw new RuntimeException(ex);
    }
}
