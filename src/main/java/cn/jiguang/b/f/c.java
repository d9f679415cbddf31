package cn.jiguang.b.f;

import android.content.Context;
import android.database.Cursor;

import cn.jiguang.storage.CommonInfo;
import cn.jiguang.storage.ShareCache;
import cn.jiguang.storage.g;
import cn.jiguang.storage.h;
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

public final class c {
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

    private static JSONObject b(h entry) {
        JSONObject json = new JSONObject();
        try {
            json.put(c.z[10], entry.b());
            json.put(c.z[12], entry.c());
            json.put(c.z[16], entry.d());
            json.put(c.z[9], entry.e());
            json.put(c.z[15], entry.g());
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private static JSONObject a(h entry) {
        JSONObject json = new JSONObject();
        try {
            json.put(c.z[10], entry.b());
            json.put(c.z[12], entry.c());
            json.put(c.z[16], entry.d());
            json.put(c.z[9], entry.e());
            json.put(c.z[15], entry.g());
            JSONObject counts = new JSONObject();
            counts.put(c.z[14], entry.h());
            counts.put(c.z[11], entry.i());
            counts.put(c.z[8], entry.j());
            json.put(c.z[13], counts);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private static void c(Context context) {
        synchronized (c.class) {
            g dbHelper = g.a(context);
            if(dbHelper.retain(true)) {
                String statement = c.z[31];
                try {
                    dbHelper.getWritableDatabase().execSQL(statement);
                }
                catch(Exception e) {
                    Logger.error(c.z[30], new StringBuilder(c.z[32]).append(e.getMessage()).toString());
                }
                finally {
                    dbHelper.release(true);
                }
            }
            else {
                Logger.error(c.z[30], c.z[33]);
            }
        }
    }

    public static void a(Context context) {
        if(context == null) {
            return;
        }

        c.b(context);
        c.c(context);
    }

    public static void a(Context context, int type, long duration, int count) {
        synchronized (c.class) {
            Logger.debug(c.z[6], c.z[4]);
            String contextId = DeviceHelper.getNetworkType(context);
            String globalValue = CommonInfo.getValue(null);
            if(globalValue == null) {
                globalValue = "";
            }

            String recordKey = new StringBuilder().append(contextId).append("").append(type).append("").append(globalValue).append("").append(DeviceHelper.getLocalIpAddress()).toString();
            Logger.detail(c.z[6], new StringBuilder(c.z[5]).append(recordKey).append(c.z[1]).append(duration).toString());
            // Duration buckets are only counted when no count is given
            int shortCount = 0;
            int mediumCount = 0;
            int longCount = 0;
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
                g dbHelper = g.a(context);
                h existing = dbHelper.a(recordKey);
                if(existing != null) {
                    Logger.debug(c.z[6], new StringBuilder(c.z[0]).append(recordKey).append(c.z[3]).toString());
                    dbHelper.b(recordKey, contextId, globalValue, DeviceHelper.getLocalIpAddress(), new StringBuilder().append(type).toString(), existing.f() + count, existing.g() + 1, shortCount + existing.h(), mediumCount + existing.i(), longCount + existing.j(), existing.k() + 0);
                }
                else {
                    Logger.debug(c.z[6], new StringBuilder(c.z[0]).append(recordKey).append(c.z[2]).toString());
                    dbHelper.a(recordKey, contextId, globalValue, DeviceHelper.getLocalIpAddress(), new StringBuilder().append(type).toString(), count, 1, shortCount, mediumCount, longCount, 0);
                }
            }
            catch(Exception e) {
                Logger.warn(c.z[6], new StringBuilder(c.z[7]).append(e.getMessage()).toString());
            }
        }
    }

    private static void b(Context context) {
        synchronized (c.class) {
            if(!ShareCache.hasValidRecord(context)) {
                return;
            }

            g dbHelper = g.a(context);
            if(!dbHelper.retain(false)) {
                Logger.error(c.z[6], c.z[21]);
                return;
            }

            Cursor cursor = null;
            try {
                JSONObject report = new JSONObject();
                report.put(c.z[27], CommonInfo.getSdkVersion());
                report.put(c.z[22], c.z[29]);
                SimpleDateFormat dateFormat = new SimpleDateFormat(c.z[26], Locale.ENGLISH);
                report.put(c.z[18], dateFormat.format(new Date(CommonInfo.getReportTime())));
                report.put(c.z[23], dbHelper.c(true));
                report.put(c.z[17], dbHelper.c(false));
                JSONArray basicEntries = new JSONArray();
                cursor = dbHelper.a();
                if(cursor != null) {
                    do {
                        h entry = g.a(cursor);
                        if((entry != null) && !StringUtils.isEmpty(entry.a())) {
                            basicEntries.put(c.b(entry));
                        }
                        else {
                            Logger.detail(c.z[6], c.z[28]);
                        }
                    } while(cursor.moveToNext());
                    cursor.close();
                }

                report.put(c.z[19], basicEntries);
                JSONArray fullEntries = new JSONArray();
                cursor = dbHelper.b();
                if(cursor != null) {
                    do {
                        h entry = g.a(cursor);
                        if((entry != null) && !StringUtils.isEmpty(entry.a())) {
                            fullEntries.put(c.a(entry));
                        }
                        else {
                            Logger.detail(c.z[6], c.z[25]);
                        }
                    } while(cursor.moveToNext());
                    cursor.close();
                }

                report.put(c.z[24], fullEntries);
                ReportCache.cacheObject(context, report);
            }
            catch(JSONException e) {
                Logger.error(c.z[6], new StringBuilder(c.z[20]).append(e.getMessage()).toString());
            }
            catch(Exception e) {
                Logger.error(c.z[6], new StringBuilder(c.z[20]).append(e.getMessage()).toString());
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }

                dbHelper.release(false);
            }
        }
    }
}
