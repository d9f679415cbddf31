/*
 * Keeps per-connection network statistics in a local database and turns them into a cached report.
 * record merges one sample into the row keyed by network type, the type argument, a global value
 * and the local IP, inserting the row on first use. report builds a report from all rows, hands it
 * to ReportCache, then empties the table. record, cacheReport and clearTable each lock
 * NetworkStats.class, so none of them runs while another holds it. JSON keys, log tags, log texts
 * and the SQL statement all come from the z table built once at class load.
 */
package cn.jiguang.b.f;

import android.content.Context;
import android.database.Cursor;

import cn.jiguang.storage.CommonInfo;
import cn.jiguang.storage.ShareCache;
import cn.jiguang.storage.StatsDatabase;
import cn.jiguang.storage.StatsRecord;
import cn.jiguang.cache.ReportCache;
import cn.jiguang.log.Logger;
import cn.jiguang.app.DeviceHelper;
import cn.jiguang.app.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkStats {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final String[] z;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", ""
        };
        String[] decoded = new String[34];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int position = 0;
            // XOR every character with a repeating five-value key
            while (position < length) {
                int key;
                // The key cycles with the position, so positions 0, 5 and 10 share one key and
                // position 7 takes the case-2 key.
                switch (position % 5) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 103;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }

    /**
     * A row's five plain fields without bucket counts; on a JSONException the fields put so far
     * are kept and the object is still returned.
     */
    private static JSONObject basicJson(StatsRecord entry) {
        JSONObject json = new JSONObject();
        try {
            json.put(z[10], entry.getNetwork());
            json.put(z[12], entry.getGlobalValue());
            json.put(z[16], entry.getIp());
            json.put(z[9], entry.getType());
            json.put(z[15], entry.getTimes());
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * The same five fields as basicJson, plus a nested object holding the short, medium and long
     * bucket counts.
     */
    private static JSONObject fullJson(StatsRecord entry) {
        JSONObject json = new JSONObject();
        try {
            json.put(z[10], entry.getNetwork());
            json.put(z[12], entry.getGlobalValue());
            json.put(z[16], entry.getIp());
            json.put(z[9], entry.getType());
            json.put(z[15], entry.getTimes());
            JSONObject counts = new JSONObject();
            counts.put(z[14], entry.getShortCount());
            counts.put(z[11], entry.getMediumCount());
            counts.put(z[8], entry.getLongCount());
            json.put(z[13], counts);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private static void clearTable(Context context) {
        synchronized (NetworkStats.class) {
            StatsDatabase dbHelper = StatsDatabase.getInstance(context);
            // A successful retain(true) is matched by release(true) in finally; if retain fails,
            // the statement is skipped and only an error is logged.
            if(dbHelper.retain(true)) {
                String statement = z[31];
                try {
                    dbHelper.getWritableDatabase().execSQL(statement);
                }
                catch(Exception e) {
                    // An SQL failure is logged, not thrown to report.
                    Logger.error(z[30], new StringBuilder(z[32]).append(e.getMessage()).toString());
                }
                finally {
                    dbHelper.release(true);
                }
            }
            else {
                Logger.error(z[30], z[33]);
            }
        }
    }

    public static void report(Context context) {
        if(context == null) {
            return;
        }

        // Order matters: the report is built and cached from the rows before clearTable empties
        // them.
        cacheReport(context);
        clearTable(context);
    }

    /**
     * duration picks a bucket: up to 1000 is short, above 1000 up to 3000 is medium, above 3000 is
     * long; count is added to the row's running count.
     */
    public static void record(Context context, int type, long duration, int count) {
        synchronized (NetworkStats.class) {
            Logger.debug(z[6], z[4]);
            String networkType = DeviceHelper.getNetworkType(context);
            String globalValue = CommonInfo.getValue(null);
            // A null global value becomes an empty string, so the key and the stored row never
            // hold null.
            if(globalValue == null) {
                globalValue = "";
            }

            // Samples whose four parts give the same key text share one row.
            String recordKey = new StringBuilder().append(networkType).append("").append(type).append("").append(globalValue).append("").append(DeviceHelper.getLocalIpAddress()).toString();
            Logger.detail(z[6], new StringBuilder(z[5]).append(recordKey).append(z[1]).append(duration).toString());
            // Duration buckets are only counted when no count is given
            int shortCount = 0;
            int mediumCount = 0;
            int longCount = 0;
            // Example: count 0 with duration 2500 sets only mediumCount to 1; count 4 leaves all
            // three buckets at 0 and adds 4 to the count.
            if(count == 0) {
                if(duration <= 1000L) {
                    shortCount = 1;
                }

                if(duration > 1000L && duration <= 3000L) {
                    mediumCount = 1;
                }

                if(duration > 3000L) {
                    longCount = 1;
                }
            }

            try {
                StatsDatabase dbHelper = StatsDatabase.getInstance(context);
                StatsRecord existing = dbHelper.find(recordKey);
                if(existing != null) {
                    Logger.debug(z[6], new StringBuilder(z[0]).append(recordKey).append(z[3]).toString());
                    // For an existing row, count grows by count, times by one and each bucket by
                    // this sample's value, while the extra field is kept.
                    dbHelper.update(recordKey, networkType, globalValue, DeviceHelper.getLocalIpAddress(), new StringBuilder().append(type).toString(), existing.getCount() + count, existing.getTimes() + 1, shortCount + existing.getShortCount(), mediumCount + existing.getMediumCount(), longCount + existing.getLongCount(), existing.getExtra());
                }
                else {
                    Logger.debug(z[6], new StringBuilder(z[0]).append(recordKey).append(z[2]).toString());
                    // A new row starts with times 1, the given count, this sample's buckets and
                    // extra 0.
                    dbHelper.insert(recordKey, networkType, globalValue, DeviceHelper.getLocalIpAddress(), new StringBuilder().append(type).toString(), count, 1, shortCount, mediumCount, longCount, 0);
                }
            }
            catch(Exception e) {
                // Any database error is logged as a warning and this sample is not stored.
                Logger.warn(z[6], new StringBuilder(z[7]).append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Returns without caching when ShareCache.hasValidRecord is false or retain(false) fails;
     * otherwise the report goes to ReportCache.cacheObject, and nothing is sent here.
     */
    private static void cacheReport(Context context) {
        synchronized (NetworkStats.class) {
            if(!ShareCache.hasValidRecord(context)) {
                return;
            }

            StatsDatabase dbHelper = StatsDatabase.getInstance(context);
            if(!dbHelper.retain(false)) {
                Logger.error(z[6], z[21]);
                return;
            }

            Cursor cursor = null;
            try {
                JSONObject report = new JSONObject();
                // Header fields are the SDK version, a fixed value, the report time formatted with
                // the z[26] pattern, and the two totals from count(true) and count(false).
                report.put(z[27], CommonInfo.getSdkVersion());
                report.put(z[22], z[29]);
                SimpleDateFormat dateFormat = new SimpleDateFormat(z[26], Locale.ENGLISH);
                report.put(z[18], dateFormat.format(new Date(CommonInfo.getReportTime())));
                report.put(z[23], dbHelper.count(true));
                report.put(z[17], dbHelper.count(false));
                JSONArray basicEntries = new JSONArray();
                // withoutDuration rows feed basicJson and withDuration rows feed fullJson; a row
                // with no key is logged and left out.
                cursor = dbHelper.withoutDuration();
                if(cursor != null) {
                    // The current row is read before moveToNext, so the loop relies on the
                    // returned cursor already being on its first row.
                    do {
                        StatsRecord entry = StatsDatabase.fromCursor(cursor);
                        if((entry != null) && !StringUtils.isEmpty(entry.getKey())) {
                            basicEntries.put(basicJson(entry));
                        }
                        else {
                            Logger.detail(z[6], z[28]);
                        }
                    } while(cursor.moveToNext());
                    cursor.close();
                }

                report.put(z[19], basicEntries);
                JSONArray fullEntries = new JSONArray();
                cursor = dbHelper.withDuration();
                if(cursor != null) {
                    do {
                        StatsRecord entry = StatsDatabase.fromCursor(cursor);
                        if((entry != null) && !StringUtils.isEmpty(entry.getKey())) {
                            fullEntries.put(fullJson(entry));
                        }
                        else {
                            Logger.detail(z[6], z[25]);
                        }
                    } while(cursor.moveToNext());
                    cursor.close();
                }

                report.put(z[24], fullEntries);
                ReportCache.cacheObject(context, report);
            }
            catch(JSONException e) {
                // A JSON error and any other error are logged alike, and no report is cached.
                Logger.error(z[6], new StringBuilder(z[20]).append(e.getMessage()).toString());
            }
            catch(Exception e) {
                Logger.error(z[6], new StringBuilder(z[20]).append(e.getMessage()).toString());
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }

                // Releases the retain(false) hold on every path once retain succeeded.
                dbHelper.release(false);
            }
        }
    }
}
