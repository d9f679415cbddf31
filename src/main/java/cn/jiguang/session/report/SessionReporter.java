/*
 * Times page visits and stores them as session reports through one shared instance. Lifecycle
 * callbacks run on the caller's thread: start calls stamp startTime and the current page, and
 * stop, pause and end calls append a PageRecord with the visit's whole seconds. Each callback then
 * queues a task on a single-thread executor. In saveSession the page list is merged with the
 * cached file and written back with a duration, a session id and the locale. In startSession the
 * gap since the last end decides whether a new session id is built and the cached page flow is
 * moved into the report cache. Callbacks must pair a start with a matching stop or end, gated by
 * pageStarted, and saveSession and part of startSession take the lock around the shared list and
 * pendingData.
 */
package cn.jiguang.session.report;

import android.app.Application;
import android.content.Context;

import cn.jiguang.analytics.prefs.PrefsStore;
import cn.jiguang.app.DeviceHelper;
import cn.jiguang.app.StringUtils;
import cn.jiguang.cache.ReportCache;
import cn.jiguang.core.device.DeviceInfo;
import cn.jiguang.storage.CommonInfo;
import cn.jiguang.storage.ShareCache;
import cn.jiguang.log.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionReporter {
    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private static volatile SessionReporter sInstance;

    /**
     * Set by onActivityStart and onActivityStop and reset in the static initializer; they are
     * static, so they hold across the whole process.
     */
    public static boolean started;
    public static boolean ended;

    private SessionReporter() {}

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static SessionReporter getInstance() {
        if (null == sInstance) {
            synchronized (SessionReporter.class) {
                if (null == sInstance) {
                    sInstance = new SessionReporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Queued tasks run one at a time in submission order, so two saves, or a save and a start
     * task, never run at once.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Name of the page being timed: the activity class name from onActivityStart or the name given
     * to onPageStart. onActivityPause sets it to null once it has recorded the visit.
     */
    private String currentPage = null;
    String sessionId = null;
    /**
     * Closed visits in order. Callbacks append to it, and saveSession and startSession replace it
     * while holding lock.
     */
    ArrayList<PageRecord> pageRecords = new ArrayList<PageRecord>();
    /**
     * Largest gap between the last end and a new start that still counts as the same session;
     * startSession multiplies it by 1000 to compare milliseconds, so 30 means 30000 ms.
     */
    long timeoutSeconds = 30;
    /**
     * startTime and endTime are epoch milliseconds from System.currentTimeMillis, stamped by the
     * callbacks.
     */
    long startTime = 0;
    long endTime = 0;
    /**
     * Result of the last expiry check in startSession; while true, saveSession does not merge page
     * records from the cache file.
     */
    boolean shouldReport = false;
    /**
     * Makes the first startSession compare against the end time stored in prefs, because endTime
     * is still 0 in a fresh instance.
     */
    boolean firstRun = true;
    /**
     * Limits the cache-file merge in saveSession to the first save of this instance.
     */
    boolean cacheLoadPending = true;
    /**
     * True between a start callback and its matching stop, end or pause; it gates which callbacks
     * take effect.
     */
    private boolean pageStarted = false;
    private boolean enabled = true;
    /**
     * Start time of the last visit closed by onActivityStop; saveSession uses it to derive a
     * duration when no session start is stored.
     */
    long lastSavedStart = 0;
    private WeakReference<JSONObject> cachedJsonRef = null;
    /**
     * In-memory copy of the cache file under strings[7], loaded lazily by loadPendingData; null
     * means the next access reads the file again.
     */
    JSONObject pendingData = null;
    final Object lock = new Object();



    /**
     * Stores startTime as the session start, which saveSession later reads back to compute the
     * duration. It then hashes a new session id into sessionId and prefs and returns the
     * session-start entry. It returns null when ShareCache has no valid record or a JSON put
     * fails.
     */
    private JSONObject buildSessionJson(Context context, long pTime) {
        // 构建会话开始的 json，并生成新的 session id
        PrefsStore.getInstance().putLong(context, strings[14], startTime);

        // Parts that StringUtils.isEmpty rejects are left out, so the hash input is whichever of
        // the configured value and unique id exist, followed by the time; "k" with no id at 1000
        // gives "k1000".
        StringBuilder sb = new StringBuilder();
        String appKey = DeviceHelper.getConfiguredValue(context);
        if (!StringUtils.isEmpty(appKey)) {
            sb.append(appKey);
        }
        String uid = DeviceHelper.getUniqueId(context);
        if (!StringUtils.isEmpty(uid)) {
            sb.append(uid);
        }
        sb.append(pTime);

        // session hash
        sessionId = DeviceHelper.hashString(sb.toString());
        // The id is saved before the validity check, so it is kept even when this method returns
        // null. The non-expired branch of startSession reads it back from this key.
        PrefsStore.getInstance().putString(context, strings[4], sessionId);

        JSONObject data = new JSONObject();

        try {
            if (!ShareCache.hasValidRecord(context)) {
                Logger.warn(strings[5], strings[25]);
                return null;
            }
            // device json
            addDeviceInfo(data);
            data.put(strings[2], CommonInfo.getSdkVersion());
            data.put(strings[4], sessionId);
            // The field under strings[3] marks the kind of entry; startSession gives the cached
            // page data strings[6] in the same field, which tells the two array entries apart.
            data.put(strings[3], strings[24]);
            return data;
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Decides whether the visit that began at reporter.startTime opens a new session. If it does,
     * a new session-start entry and any cached page data are written together to the report cache;
     * if not, the stored session id is kept.
     */
    static void startSession(SessionReporter reporter, Context context) {
        boolean expired = false;
        if (!ShareCache.hasValidRecord(context)) {
            Logger.warn(strings[5], strings[8]);
            return;
        }
        // 首次启动或距上次结束超过 timeoutSeconds 时开始新会话
        if (reporter.firstRun) {
            reporter.firstRun = false;
            Logger.debug(strings[5], strings[9]);
            long lastEnd = PrefsStore.getInstance().getLong(context, strings[0], -1L);
            // A missing stored end (-1) counts as expired. Otherwise, with a 30 s timeout, last
            // end 1,000,000 and start 1,031,000, the gap is 31,000 ms, which is more than 30,000,
            // so a new session begins.
            if (lastEnd == -1L || reporter.startTime - lastEnd > reporter.timeoutSeconds * 1000L) {
                expired = true;
            }
        } else if (reporter.startTime - reporter.endTime > reporter.timeoutSeconds * 1000L) {
            expired = true;
        }
        reporter.shouldReport = expired;
        if (reporter.shouldReport) {
            Logger.debug(strings[5], strings[1]);
            JSONArray reports = new JSONArray();
            JSONObject sessionJson = reporter.buildSessionJson(context, reporter.startTime);
            if (sessionJson != null) {
                reports.put(sessionJson);
            }
            JSONObject cached;
            // Held so that saveSession cannot rewrite pendingData or pageRecords while the cached
            // data is taken. After a non-empty read, the file, pendingData and the list are
            // cleared so the next save does not merge the old page flow into the new session.
            synchronized (reporter.lock) {
                cached = reporter.loadPendingData(context);
                if (cached != null && cached.length() > 0) {
                    try {
                        cached.put(strings[3], strings[6]);
                        cached.put(strings[2], CommonInfo.getSdkVersion());
                    } catch (Exception e) {
                    }
                    ReportCache.writeCacheFile(context, strings[7], null);
                    reporter.pendingData = null;
                    reporter.pageRecords = new ArrayList<PageRecord>();
                }
            }
            if (cached != null && cached.length() > 0) {
                reports.put(cached);
            }
            // The new session entry comes first in the array when it exists, followed by the
            // earlier session's page data.
            ReportCache.cacheArray(context, reports);
            return;
        }
        // Same session: reuse the id stored by buildSessionJson, which is null if no id was ever
        // stored.
        reporter.sessionId = PrefsStore.getInstance().getString(context, strings[4], null);
    }

    /**
     * Splits the locale on "_" into language and country, so "zh_CN" gives "zh" and "CN"; the -1
     * limit keeps empty trailing parts.
     */
    private static void addDeviceInfo(JSONObject data) throws JSONException {
        String locale = DeviceInfo.getLocaleInfo();
        String language = locale.split("_", -1)[0];
        String country = locale.split("_", -1)[1];
        data.put(strings[22], language);
        data.put(strings[23], country);
    }

    /**
     * Does nothing for a null context. Otherwise it runs entirely under lock, rewrites the cache
     * file with the full page flow, and records endTime as the last end.
     */
    static void saveSession(SessionReporter reporter, Context context) {
        if (null != context) {
            synchronized (reporter.lock) {
                // The value under strings[0] is what the first startSession reads as the previous
                // session's end.
                PrefsStore.getInstance().putLong(context, strings[0], reporter.endTime);
                PrefsStore.getInstance().putLong(context, strings[10], reporter.endTime);
                // Merges once per instance, and only when the session was not renewed. Each cached
                // item is a single-key object mapping a page to its seconds, and only its first
                // key is read. Bad items are logged and skipped, and cached visits are placed
                // ahead of the ones recorded in memory.
                if (reporter.cacheLoadPending) {
                    reporter.cacheLoadPending = false;
                    if (!reporter.shouldReport) {
                        if (null != reporter.loadPendingData(context)) {
                            JSONArray array = reporter.loadPendingData(context).optJSONArray(strings[12]);
                            if (array != null) {
                                ArrayList<PageRecord> tmp = new ArrayList<PageRecord>();
                                for (int i = 0; i < array.length(); i++) {
                                    try {
                                        JSONObject item = array.optJSONObject(i);
                                        if (item != null) {
                                            Iterator<String> it = item.keys();
                                            if (it.hasNext()) {
                                                String pageName = it.next();
                                                tmp.add(new PageRecord(pageName, item.getLong(pageName)));
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.error(strings[5], e.getMessage());
                                    }
                                }
                                tmp.addAll(reporter.pageRecords); // cached records first, then current ones
                                reporter.pageRecords = new ArrayList<PageRecord>();
                                reporter.pageRecords.addAll(tmp);
                            }
                        }
                    }
                }

                // Starts from the cached content. Its page-flow array is replaced below by one
                // rebuilt from pageRecords, which already holds any merged records.
                JSONObject data = reporter.loadPendingData(context);
                if (null == data) {
                    data = new JSONObject();
                }
                JSONArray pageFlows = new JSONArray();
                JSONObject item;
                for (int i = 0; i < reporter.pageRecords.size(); i++) {
                    PageRecord record = reporter.pageRecords.get(i);
                    item = new JSONObject();
                    try {
                        item.put(record.pageName, record.seconds);
                        pageFlows.put(item);
                    } catch (JSONException e) {
                    }
                }
                // With no records the page-flow key is left as it was, and if data is still empty
                // nothing is written.
                if (pageFlows.length() > 0) {
                    try {
                        data.put(strings[12], pageFlows);
                    } catch (JSONException e) {
                    }
                }
                if (data.length() > 0) {
                    try {
                        // With a stored start, the duration is whole seconds to endTime: start
                        // 100,000 and end 160,500 give 60. Without one, it falls back to the last
                        // stopped visit (end 50,000 minus 20,000 gives 30), or 10 if that gap is
                        // not positive, and stores lastSavedStart as the start.
                        long st = PrefsStore.getInstance().getLong(context, strings[14], 0);
                        if (st == 0) {
                            if (reporter.endTime - reporter.lastSavedStart > 0) {
                                st = (reporter.endTime - reporter.lastSavedStart) / 1000;
                            } else {
                                st = 10;
                            }
                            PrefsStore.getInstance().putLong(context, strings[14], reporter.lastSavedStart);
                        } else {
                            st = (reporter.endTime - st) / 1000;
                        }
                        // Any exception in this block is ignored, so data that is only partly
                        // filled can still be cached and written.
                        data.put(strings[13], st);
                        data.put(strings[2], CommonInfo.getSdkVersion());
                        data.put(strings[4], reporter.sessionId);
                        addDeviceInfo(data);
                    } catch (Exception e) {
                    }

                    reporter.pendingData = data;
                    // trim to size
                    if (null != reporter.pendingData) {
                        try {
                            // Size in bytes of the serialized data, encoded with the charset named
                            // by strings[11], passed to ReportCache.trimToSize before the file is
                            // written.
                            int size = reporter.pendingData.toString().getBytes(strings[11]).length;
                            ReportCache.trimToSize(context, size);
                        } catch (UnsupportedEncodingException e) {
                        } catch (Exception e) {
                            Logger.error(strings[5], e.getMessage());
                        }
                    }
                    ReportCache.writeCacheFile(context, strings[7], data);
                }
            }
        }
    }

    /**
     * Rejects calls when the reporter is disabled, when the context is null, or when it is an
     * Application; only the Application case logs pIdentifier.
     */
    private boolean checkContext(final Context context, final String pIdentifier) {
        if (!enabled) {
            Logger.info(strings[5], strings[18]);
            return false;
        }
        if (null == context) {
            Logger.info(strings[5], strings[17]);
            return false;
        } else if (context instanceof Application) {
            Logger.alert(strings[5], strings[16] + pIdentifier);
            return false;
        }
        return true;
    }

    /**
     * Reads the file only when nothing is held. A null read leaves pendingData null, so the next
     * call tries the file again.
     */
    final JSONObject loadPendingData(Context context) {
        if (null == pendingData) {
            pendingData = ReportCache.readCacheFile(context, strings[7]);
        }
        return pendingData;
    }

    public final void onActivityStart(final Context context) {
        if (!checkContext(context, strings[28])) {
            return;
        }
        started = true;
        try {
            pageStarted = false;
        } catch (ClassCastException e) {
        } catch (Exception e) {
        }
        if (pageStarted) {
            Logger.debug(strings[5], strings[29]);
            return;
        }

        pageStarted = true;
        // activity information
        startTime = System.currentTimeMillis();
        // The class name is the page key; onActivityStop closes the visit only for a context of
        // the same class.
        currentPage = context.getClass().getName();
        try {
            executor.execute(new ActivityStartTask(this, context));
        } catch (Exception e) {
        }
    }

    /**
     * Manual page tracking. A second start while a page is open is ignored, so the first page's
     * start time stands.
     */
    public final void onPageStart(Context context, String pageName) {
        if (pageStarted) {
            // 未检测到从旧页面上报最后一条流转
            Logger.debug(strings[5], strings[15]);
            return;
        }

        pageStarted = true;
        currentPage = pageName;
        startTime = System.currentTimeMillis();
        try {
            executor.execute(new NamedStartTask(this, context));
        } catch (Exception e) {
        }
    }

    /**
     * Closes the open visit only when the stopping context's class matches currentPage. After
     * onActivityPause has cleared currentPage, it logs and records nothing.
     */
    public final void onActivityStop(final Context context) {
        if (!checkContext(context, strings[19])) {
            return;
        }
        ended = true;
        try {
            pageStarted = true;
        } catch (ClassCastException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!pageStarted) {
            Logger.debug(strings[5], strings[20]);
            return;
        }
        pageStarted = false;

        if (null != currentPage && currentPage.equals(context.getClass().getName())) {
            endTime = System.currentTimeMillis();
            // Whole seconds truncated: start 10,000 and end 12,999 give 2.
            long delta = (endTime - startTime) / 1000;
            PageRecord record = new PageRecord(currentPage, delta);
            pageRecords.add(record);

            lastSavedStart = startTime;

            try {
                executor.execute(new ActivityStopTask(this, context));
            } catch (Exception e) {
            }
        } else {
            Logger.info(strings[5], strings[21]);
        }
    }

    /**
     * Closes the open visit when pageName matches currentPage. Unlike onActivityStop, it leaves
     * lastSavedStart unchanged, and a name mismatch still closes the page without recording it.
     */
    public final void onPageEnd(Context context, String pageName) {
        if (!pageStarted) {
            Logger.debug(strings[5], strings[27]);
            return;
        }
        pageStarted = false;
        if (null != currentPage && currentPage.equals(pageName)) {
            endTime = System.currentTimeMillis();
            long delta = (endTime - startTime) / 1000;
            PageRecord record = new PageRecord(currentPage, delta);
            pageRecords.add(record);
            try {
                executor.execute(new PageEndTask(this, context));
            } catch (Exception e) {
            }
        } else {
            Logger.alert(strings[5], strings[26]);
        }
    }

    /**
     * Records the open visit and marks no page open. It skips the context check, and a null
     * context reaches saveSession, which ignores it.
     */
    public final void onActivityPause(final Context context) {
        try {
            if (null == currentPage || !pageStarted) {
                return;
            }
            endTime = System.currentTimeMillis();
            long delta = (endTime - startTime) / 1000;
            PageRecord record = new PageRecord(currentPage, delta);
            pageRecords.add(record);
            // the visit is counted: close the page so that stop adds no second record
            currentPage = null;
            pageStarted = false;
        } catch (Exception e) {
            return;
        }
        try {
            executor.execute(new ActivityPauseTask(this, context));
        } catch (Exception e) {
        }
    }



    /**
     * Lookup values used by index throughout the class: prefs keys, JSON field names, the log tag
     * strings[5] and log messages. The static block below fills them once at class load.
     */
    static final String[] strings;

    static {
        // 加密的字符串表，按下标依次解密
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        // Resets the static flags after the table is built, during class initialization.
        sInstance = null;
        started = false;
        ended = false;
    }

    // 按位置循环使用 5 字节密钥做 XOR 解密
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        // Interned, so equal entries share one String instance.
        return new String(chars).intern();
    }

}
