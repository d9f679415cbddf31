/*
 * Keeps a list of JSON report items in an app-private file, mirrors it in the static cachedData
 * field, and uploads it in size-limited chunks through ReportSender. Callers hand arrays or single
 * objects to cacheArrayAsync, which queues a SendTask on a single-thread executor. sendWithCache
 * merges new items into the cached list and splits the list into chunks. It adds identity fields
 * to each chunk, posts it, and by return code drops the sent chunk or rewrites the unsent rest to
 * the file. File writes are serialized on a shared lock, and cachedData is reloaded from the file
 * whenever it is null. The class also builds digest-based keys from the stored uid and report
 * URLs, falling back to a stored base URL when a DNS lookup fails.
 */
package cn.jiguang.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.api.SdkType;
import cn.jiguang.app.DeviceHelper;
import cn.jiguang.app.StringUtils;
import cn.jiguang.core.CoreConfig;
import cn.jiguang.storage.CommonInfo;
import cn.jiguang.storage.ShareCache;
import cn.jiguang.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache {

    /**
     * Filled once by the static block; log texts, JSON keys, file names and charset names below
     * are all looked up by index in this table.
     */
    static final String[] strings;
    /**
     * Monitor held by writeCacheFile so that writes from the executor thread and from callers on
     * other threads never interleave on the same file.
     */
    private static Object lock;
    static final String logTag;
    /**
     * In-memory copy of the cache file; null means not loaded yet or cleared, and sendWithCache
     * then reloads it from disk. It is read and replaced without holding lock.
     */
    public static JSONObject cachedData;
    private static final String hostUrl;
    private static String hostSuffix;
    private static String domainSuffix;
    private static String baseUrl;
    /**
     * One worker thread, so queued send tasks run strictly one at a time in the order they were
     * submitted.
     */
    private static ExecutorService writeExecutor;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // Sized to match the 65 entries of encoded, so indexes 0 through 64 used below all exist.
        String[] decoded = new String[65];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        logTag = ReportCache.class.getSimpleName();
        baseUrl = "";
        hostSuffix = decode("");
        domainSuffix = decode("");
        // Depends on strings and hostSuffix already being assigned above, so these static-block
        // steps must stay in this order.
        hostUrl = strings[8] + hostSuffix;
        writeExecutor = Executors.newSingleThreadExecutor();
        cachedData = null;
        // Created inside the static initializer, so it exists before any static method of the
        // class can run.
        lock = new Object();
    }

    // reverses the obfuscator's xor encoding of the string table
    private static String decode(String s) {
        // XOR with a mask that cycles every five characters; for example the character at index 7
        // uses the mask for 7 % 5 = 2, which is 53. XOR is its own inverse, so applying the same
        // masks again restores the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 112;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        // intern returns the canonical instance, so equal table entries share one String object.
        return new String(chars).intern();
    }


    /**
     * Returns the uid followed by a digest of the uid plus the digested third string; for uid
     * 12345 the result starts with "12345". Returns null when the uid is 0 or the digest is empty.
     */
    public static String buildKey() {
    	long uid = ShareCache.getUid(null);
    	if (uid == 0) {
    		Logger.debug(logTag, strings[44]);
    	} else { // uid is not 0
    		String thirdPkg = ShareCache.getThirdString(null);
        	// The third string is digested on its own first, and that digest is concatenated with
        	// the uid and digested again.
        	thirdPkg = DeviceHelper.digestString(thirdPkg);  
            String key = DeviceHelper.digestString(uid + thirdPkg);
            if (!StringUtils.isEmpty(key)) {
                return uid + "" + key;
            }
    	}
        return null;
    }


    public static String buildHostUrl(int jPushInstanceType) {
        try {
            // Resolving the host is used only as a reachability probe; the lookup may block while
            // DNS answers.
            InetAddress.getByName(strings[8]);    // check resolvable
        } catch (Exception e) {
            Logger.debug(logTag, strings[6], e);
            // On a failed lookup the stored base URL is used instead of the built one.
            return getBaseUrl();
        }
        
        return strings[7] + strings[8] + domainSuffix;
    }

    /**
     * Normalizes the URL by prefixing strings[20] and appending domainSuffix when either is
     * missing, then stores it in baseUrl. Empty input returns "" and leaves the previous baseUrl
     * unchanged.
     */
    public static String setBaseUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            Logger.warn(logTag, strings[19]);
            return "";
        }

        if (!url.startsWith(strings[20])) {
            url = strings[20] + url;
        }
        if (!url.endsWith(domainSuffix)) {
            url += domainSuffix;
        }
        baseUrl = url;
        Logger.verbose(logTag, strings[18] + baseUrl);

        return baseUrl;
    }


    /**
     * Walks content from its last element to its first, skipping non-object entries, and measures
     * each object in bytes of the strings[0] charset. A chunk is closed once adding the next
     * object would pass 40 * 1024 = 40960 bytes.
     */
    private static ArrayList<JSONArray> splitIntoChunks(JSONArray content, int maxSize) {
        ArrayList<JSONArray> chunks = new ArrayList<JSONArray>();
        JSONArray chunk = new JSONArray();
        int chunkSize = 0;
        int contentSize = 0;
        if (content == null || content.length() <= 0) {
            return chunks;
        }

        // arrange contents into chunks
        for (int index = (content.length() - 1); index >= 0; index--) {
            JSONObject obj = content.optJSONObject(index);
            if (obj == null) {
                continue;
            }

            try {
                int objSize = obj.toString().getBytes(strings[0]).length;
                contentSize += objSize;
                // Once the running total passes 200 * 1024 = 204800 bytes, the current object
                // joins the open chunk and everything earlier in content is dropped from the
                // result.
                if (contentSize > 200 * 1024) {
                    chunk.put(obj);
                    chunks.add(chunk);
                    return chunks;
                }

                // Example: a 30 KB object fills the first chunk, then a 15 KB object would make 45
                // KB, so the first chunk is closed and a new one starts at 15 KB. If the very
                // first object exceeds 40 KB, an empty chunk is added before it, and sendWithCache
                // skips empty chunks.
                if (chunkSize + objSize > 40 * 1024) {
                    chunks.add(chunk);
                    chunk = new JSONArray();
                    chunkSize = objSize;
                    chunk.put(obj);
                } else {
                    chunk.put(obj);
                    chunkSize += objSize;
                }
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage());
            }

        }
        if (chunk.length() > 0) {
            chunks.add(chunk);
        }

        return chunks;
    }

    /**
     * Returns the parsed cache object, or null when the path or context is missing, the file is
     * absent or unreadable, the text is empty, or the JSON does not parse.
     */
    public static JSONObject readCacheFile(Context context, String filePath) {
        if (null == filePath || filePath.length() <= 0) {
            Logger.debug(logTag, strings[33]);
            return null;
        }

        // Within this method the mapped file name appears only in log messages; the file itself is
        // opened by filePath.
        String fileName = getFileName(filePath);

        if (context == null) {
            Logger.debug(logTag, strings[39] + fileName);
            return null;
        }

        byte[] buffer;
        FileInputStream inFile = null;
        try {
            inFile = context.openFileInput(filePath);
            // The buffer is one byte longer than available() reports, and it is filled by a single
            // read call.
            buffer = new byte[inFile.available() + 1];
            inFile.read(buffer);
        } catch (FileNotFoundException fe) {
            Logger.debug(logTag, strings[38] + fileName + strings[32] + fe.getMessage());
            return null;

        } catch (IOException ex) {
            Logger.debug(logTag, strings[36] + fileName + strings[41] + ex.getMessage());
            return null;
        } finally {
            closeQuietly(inFile);
        }

        String oldContent = null;
        try {
            oldContent = new String(buffer, strings[0]);
        } catch (UnsupportedEncodingException e) {
            Logger.debug(logTag, strings[37] + fileName + strings[41] + e.getMessage());
            return null;
        }

        if (StringUtils.isEmpty(oldContent)) {
            Logger.debug(logTag, fileName + strings[35]);
            return null;
        }

        try {
            return new JSONObject(oldContent);
        } catch (JSONException e) {
            Logger.debug(logTag, strings[34] + fileName + strings[40] + e.getMessage());
        }

        return null;
    }

    /**
     * Empties the strings[43] file, then clears the main cache file and cachedData through
     * deleteCacheFile, then writes the main cache file empty once more.
     */
    public static void clearCache(Context context) {
        Logger.debug(logTag, strings[42]);
        writeCacheFile(context, strings[43], null);
        deleteCacheFile(context);
        writeCacheFile(context, strings[3], null);

    }

    /**
     * Trims the front of the cached item array so that the cache plus newDataSize bytes stays
     * within 200 * 1024 = 204800 bytes. It rewrites cachedData and the file only when trimming is
     * needed.
     */
    public static void trimToSize(Context context, int newDataSize) {
        JSONObject json = cachedData;
        if (json == null) {
            return;
        }

        // New data of 200 KB or more cannot fit alongside anything, so the whole cache is dropped.
        if (newDataSize >= 200 * 1024) {
            deleteCacheFile(context);
            return;
        }

        int jsonSize = 0;
        try {
            jsonSize = json.toString().getBytes(strings[5]).length;
        } catch (UnsupportedEncodingException e) {

        }
        // The size counts the whole cache object, including keys other than the item array.
        // Example: a 190 KB cache and 20 KB of new data give 10 KB = 10240 bytes to remove.
        int beyondSize = jsonSize + newDataSize - 200 * 1024;

        if (beyondSize <= 0) {
            return;
        }

        JSONArray array = json.optJSONArray(strings[4]);
        if (array == null || array.length() <= 0) {
            return;
        }

        try {
            JSONArray trimmed = new JSONArray();
            int size = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                if (jo == null) {
                    continue;
                }

                // An item is kept only once the bytes counted before it reach beyondSize. With
                // 4096-byte items, the running sizes are 0, 4096, 8192 and then 12288, so the
                // first three items are dropped against 10240.
                if (size >= beyondSize) {
                    trimmed.put(jo);
                }
                size += jo.toString().getBytes(strings[5]).length;

            }
            if (trimmed.length() > 0) {
                json.put(strings[4], trimmed);
            } else {
                // When nothing survives, both cachedData and the file are cleared, since
                // writeCacheFile writes empty content for null.
                json = null;
            }

            cachedData = json;
            writeCacheFile(context, strings[3], json);
        } catch (JSONException e) {

        } catch (UnsupportedEncodingException e) {

        }


    }

    /**
     * Queues the array for background sending with an empty SDK name.
     */
    public static void cacheArray(Context context, JSONArray data) {
        cacheArrayAsync(context, data, "");
    }

    /**
     * Sends on the calling thread and never touches the cache file. The callback receives 0 only
     * when ReportSender returns 200, and -1 for bad input, a JSON error, a missing uid or app key,
     * or any other return code.
     */
    public static void cacheArrayWithCallback(Context context, JSONArray data, ResultCallback callback) {
        Logger.verbose(logTag, strings[13]);

        JSONObject save = new JSONObject();

        if (context == null || data == null || data.length() <= 0) {
            Logger.warn(logTag, strings[10] + context + strings[12] + data);
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }
        try {
            Logger.debug(logTag, strings[14] + data.toString().getBytes(strings[5]).length);
        } catch (UnsupportedEncodingException e1) {

        }

        try {
            save.put(strings[4], data);
        } catch (JSONException e) {
            Logger.debug(logTag, strings[15] + e);
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }

        try {
            if (!addCommonFields(save, context)) {
                if (callback != null) {
                    callback.onResult(-1);
                }
                return;
            }
        } catch (Exception e1) {
            Logger.debug(logTag, strings[9] + e1);
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }
        
        // content data
        try {
			// toString(1) pretty-prints with a one-space indent; the plain form is the fallback if
			// that fails.
			Logger.infoAlways(logTag, strings[11] + save.toString(1));
		} catch (JSONException e1) {
			Logger.infoAlways(logTag, strings[11] + save.toString());
		}
        
        int returnCode = ReportSender.send(context, save, true);

        if (callback != null) {
            callback.onResult(returnCode == 200 ? 0 : -1);
        }
    }

    /**
     * A null context or empty data is logged and dropped, so nothing is queued for it.
     */
    public static void cacheArrayAsync(Context context, JSONArray data, String sdkName) {
        if (context == null) {
            Logger.debug(logTag, strings[61]);
            return;
        }
        if (data == null || data.length() <= 0) {
            Logger.debug(logTag, strings[62]);
            return;
        }
        writeExecutor.execute(new SendTask(context, data, sdkName));
    }

    public static void cacheObject(Context context, JSONObject object) {
        cacheArrayAsync(context, new JSONArray().put(object), "");
    }

    /**
     * The tag is passed on as the sdkName argument of cacheArrayAsync.
     */
    public static void cacheObjectForTag(Context context, JSONObject object, String tag) {
        cacheArrayAsync(context, new JSONArray().put(object), tag);
    }

    /**
     * Flattens the remaining chunks back into one item array, stores it in cache, and persists it
     * as both cachedData and the file. The cache object may already carry fields added by
     * addCommonFields, and those are saved with it.
     */
    private static void rewriteCache(Context context, JSONObject cache, ArrayList<JSONArray> chunks) {
        JSONArray remained = new JSONArray();
        // With no chunks, deleteCacheFile runs first, but the steps below still store cache with
        // an empty array as cachedData and in the file.
        if (chunks.size() <= 0) {
            deleteCacheFile(context);
        } else {
            for (int i = 0; i < chunks.size(); i++) {
                JSONArray chunk = chunks.get(i);
                for (int j = 0; j < chunk.length(); j++) {
                    if (chunk.optJSONObject(j) != null) {
                        remained.put(chunk.optJSONObject(j));
                    }
                }
            }
        }
        try {
            cache.put(strings[4], remained);
        } catch (JSONException e) {

        }
        cachedData = cache;
        writeCacheFile(context, strings[3], cache);
    }

    /**
     * Drops sentChunk from chunks and persists the rest. The caller's list is mutated, which lets
     * a later rewriteCache save only the chunks that are still unsent.
     */
    static void removeChunkAndSave(Context context, JSONObject cache, JSONArray sentChunk, ArrayList<JSONArray> chunks) {
        // With a single chunk in the list, the whole file is cleared and the list itself is left
        // unchanged. A null sentChunk with several chunks, or an empty list, does nothing.
        if (chunks.size() == 1) {
            deleteCacheFile(context);
        } else if (sentChunk != null && chunks.size() > 1) {
            chunks.remove(sentChunk);
            JSONArray remained = new JSONArray();
            for (int i = 0; i < chunks.size(); i++) {
                JSONArray chunk = chunks.get(i);
                for (int j = 0; j < chunk.length(); j++) {
                    if (chunk.optJSONObject(j) != null) {
                        remained.put(chunk.optJSONObject(j));
                    }
                }
            }
            try {
                cache.put(strings[4], remained);
            } catch (JSONException e) {

            }
            cachedData = cache;
            writeCacheFile(context, strings[3], cache);
        }
    }

    /**
     * Accepts null and ignores IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }



    /**
     * Returns true only when the content was fully written. A null json writes empty content,
     * which serves as clearing the file.
     */
    public static boolean writeCacheFile(Context context, String filePath, JSONObject json) {
        if (StringUtils.isEmpty(filePath)) {
            Logger.debug(logTag, strings[45]);
            return false;
        }
        String fileName = getFileName(filePath);

        if (context == null) {
            Logger.debug(logTag, strings[47] + fileName);
            return false;
        }
        synchronized (lock) {
            String content = "";
            if (json != null) {
                content = json.toString();
                // Only writes to the main cache file are logged in full.
                if (filePath.equals(strings[3])) {
                    try {
                        Logger.verbose(logTag, strings[51] + json.toString(1));
                    } catch (Exception e) {
                        Logger.debug(logTag, strings[50], e);
                    }
                }
            }

            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces any existing content rather than appending to it.
                fos = context.openFileOutput(filePath, Context.MODE_PRIVATE);
                fos.write(content.getBytes(strings[0]));

            } catch (FileNotFoundException e) {
                Logger.debug(logTag, strings[38] + fileName + strings[48] + e.getMessage());
                return false;

            } catch (UnsupportedEncodingException e) {
                Logger.debug(logTag, strings[37] + fileName + strings[52] + e.getMessage());
                return false;

            } catch (IOException e) {
                Logger.debug(logTag, strings[46] + fileName + strings[52] + e.getMessage());
                return false;

            } catch (NullPointerException e) {
                Logger.debug(logTag, strings[49] + fileName + strings[53] + e.getMessage());
                return false;

            } finally {
                closeQuietly(fos);
            }
            return true;
        }
    }

    /**
     * Puts shared identity fields into save, in place, in a fixed order. A uid of 0 or an empty
     * app key returns false, leaving fields already put in save. A missing third string or extra
     * value only logs a warning.
     */
    private static boolean addCommonFields(JSONObject save, Context context) throws JSONException {
        save.put(strings[31], "");
        long uid = ShareCache.getUid(context);
        if (uid == 0) {
            Logger.error(logTag, strings[22]);
            return false;
        }
        save.put(strings[30], uid);

        String appKey = DeviceHelper.getConfiguredValue(context);
        if (StringUtils.isEmpty(appKey)) {
            Logger.error(logTag, strings[25]);
            return false;
        }

        save.put(strings[21], appKey);
        // CommonFieldProvider adds further fields to the same object before the fixed strings[27]
        // entry is set.
        CommonFieldProvider.getInstance().fill(save);
        save.put(strings[27], strings[24]);

        String thirdPkg = CommonInfo.getValue("");
        if (!StringUtils.isEmpty(thirdPkg)) {
            save.put(strings[26], thirdPkg);
        } else {
            Logger.warnAlways(logTag, strings[28]);
        }

        if (!StringUtils.isEmpty(CoreConfig.extraValue)) {
            save.put(strings[23], CoreConfig.extraValue);
        } else {
            Logger.warnAlways(logTag, strings[29]);
        }

        return true;
    }




    /**
     * Lazily loads the base URL from ShareCache on first use. If the stored URL is empty,
     * setBaseUrl leaves baseUrl empty and "" comes back on every call.
     */
    private static String getBaseUrl() {
        if (StringUtils.isEmpty(baseUrl)) {
            setBaseUrl(ShareCache.getReportUrl());
        }

        return baseUrl;
    }


    /**
     * Clears cachedData first, then truncates the file by writing empty content. Only if that
     * write fails does it try to delete the file under the name mapped by getFileName.
     */
    private static void deleteCacheFile(Context context) {
        cachedData = null;
        if (writeCacheFile(context, strings[3], null)) {
            return;
        }

        try {
            boolean success = context.deleteFile(getFileName(strings[3]));
            if (success) {
                Logger.error(logTag, strings[60] + getFileName(strings[3]));
            }
        } catch (IllegalArgumentException e) {
            Logger.error(logTag, strings[59] + e.getMessage());
        } catch (Exception e) {
            Logger.error(logTag, strings[59] + e.getMessage());
        }
    }

    // merges the new data into the cache and, when sending is possible, reports it chunk by chunk
    static void sendWithCache(Context context, JSONArray data, String sdkName) {
        // The file is read only when there is no in-memory copy, which happens on first use or
        // after a clear.
        if (cachedData == null) {
            cachedData = readCacheFile(context, strings[3]);
        }
        JSONObject cache = cachedData;
        if (cache == null) {
            // A freshly created object is not stored in cachedData here; it reaches cachedData
            // only through the save helpers below.
            cache = new JSONObject();
        }
        JSONArray items = cache.optJSONArray(strings[4]);
        if (items == null) {
            items = new JSONArray();
        }
        try {
            // New items are appended after the cached ones, and splitIntoChunks walks backwards,
            // so they end up in the first chunk.
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    items.put(data.get(i));
                }
            }
            // When offline, the merged list is persisted and nothing is sent.
            if (!DeviceHelper.isNetworkConnected(context)) {
                cache.put(strings[4], items);
                writeCacheFile(context, strings[3], cache);
                return;
            }
        } catch (JSONException e) {

        }
        if (items.length() > 0) {
            ArrayList<JSONArray> chunks = splitIntoChunks(items, 40 * 1024);
            // Copy shrunk by removeChunkAndSave as chunks go out, so rewriteCache persists only
            // the chunks not yet sent.
            ArrayList<JSONArray> remaining = new ArrayList<JSONArray>();
            remaining.addAll(chunks);
            try {
                Logger.debug(logTag, strings[14] + items.toString().getBytes(strings[5]).length);
            } catch (UnsupportedEncodingException e) {

            }
            Logger.debug(logTag, strings[55] + chunks.size() + strings[54]);
            boolean stopped = false;
            for (int i = 0; i < chunks.size(); i++) {
                JSONArray chunk = chunks.get(i);
                // stopped is set only by a 401 response and is checked at the start of the
                // following iteration.
                if (stopped) {
                    return;
                }
                if (chunk.length() <= 0) {
                    remaining.remove(chunk);
                    continue;
                }
                try {
                    // The same cache object is reused for every chunk, with its item array
                    // replaced by the current chunk and its common fields set again.
                    cache.put(strings[4], chunk);
                } catch (JSONException e) {
                    Logger.debug(logTag, strings[15] + e);
                    removeChunkAndSave(context, cache, chunk, remaining);
                    continue;
                }
                try {
                    // Without a uid or app key nothing can be sent, so the unsent chunks are saved
                    // and the loop ends.
                    if (!addCommonFields(cache, context)) {
                        rewriteCache(context, cache, remaining);
                        return;
                    }
                } catch (Exception e) {
                    Logger.debug(logTag, strings[9] + e);
                    rewriteCache(context, cache, remaining);
                    return;
                }
                if (cache != null) {
                    try {
                        Logger.infoAlways(logTag, strings[11] + cache.toString(1));
                    } catch (JSONException e) {
                        Logger.infoAlways(logTag, strings[11] + cache.toString());
                    }
                }
                int returnCode = ReportSender.send(context, cache, true);
                if (!TextUtils.isEmpty(sdkName) && sdkName.equals(SdkType.JANALYTICS.name())) {
                    Logger.info(logTag, sdkName + strings[57] + (returnCode == 200 ? strings[56] : strings[58]));
                }
                // Example with chunks A, B and C: A returns 200 and is removed, leaving B and C
                // saved. B returns 500, so B and C are rewritten and the loop goes on. C returns
                // 200 and is removed, leaving only B in the file.
                switch (returnCode) {
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                        removeChunkAndSave(context, cache, chunk, remaining);
                        break;
                    // These codes keep the current chunk in remaining, and the loop still moves on
                    // to the next chunk.
                    case -1:
                    case 404:
                    case 429:
                    case 500:
                        rewriteCache(context, cache, remaining);
                        break;
                    case 200:
                        removeChunkAndSave(context, cache, chunk, remaining);
                        break;
                    // 401 clears the whole cache and stops further chunks from being sent.
                    case 401:
                        deleteCacheFile(context);
                        stopped = true;
                        break;
                    // Any other code leaves both the file and remaining untouched.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Replaces the in-memory copy and the file together so the two stay in step.
     */
    static void updateCache(Context context, JSONObject newCache) {
        cachedData = newCache;
        writeCacheFile(context, strings[3], newCache);
    }

    /**
     * Forces the lazy load of baseUrl first. Returns false when either value is empty, otherwise
     * compares the two exactly.
     */
    public static boolean isSameBaseUrl(String other) {
        baseUrl = getBaseUrl();
        if (StringUtils.isEmpty(other) || StringUtils.isEmpty(baseUrl)) {
            return false;
        }
        return other.equals(baseUrl);
    }

    /**
     * Same DNS probe as buildHostUrl, but appends the caller's path; the fallback base URL does
     * not include the path.
     */
    public static String buildUrlForPath(String path) {
        try {
            InetAddress.getByName(strings[8]);    // check resolvable
        } catch (Exception e) {
            return getBaseUrl();
        }

        return strings[7] + strings[8] + path;
    }

    /**
     * URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP omits line breaks. The bytes
     * come from the platform default charset, and any exception, including a null content, yields
     * null.
     */
    public static String base64Encode(String content) {
        String encoded = null;
        try {
            encoded = Base64.encodeToString(content.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(strings[2], strings[1]);
            return encoded;
        }
        return encoded;
    }

    /**
     * Gzips the text in the strings[0] charset and returns DeviceHelper.hashBytes of the
     * compressed bytes, or null on an encoding or stream error.
     */
    private static String gzipAndEncode(String content) {
        byte[] bytesToGzip;
        try {
            bytesToGzip = content.getBytes(strings[0]);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzout = new GZIPOutputStream(baos);
            gzout.write(bytesToGzip);
            // Closing the gzip stream writes its trailer, so the bytes must be taken only after
            // close.
            gzout.close();
            byte[] zippedBytes = baos.toByteArray();
            baos.close();

            return DeviceHelper.hashBytes(zippedBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like buildKey, but the gzip-based string of content also goes into the digest input, so
     * different content gives a different key under the same uid. Empty content or a uid of 0
     * returns null.
     */
    public static String buildCompressedKey(String content, int jPushInstanceType) {
        if (StringUtils.isEmpty(content)) {
            Logger.debug(logTag, strings[17]);
            return null;
        }
        
        String contentGzippedEncoded = gzipAndEncode(content);
        long uid = ShareCache.getUid(null);
        if (uid == 0) {
            Logger.debug(logTag, strings[16]);
            return null;
        }
        
        String thirdPkg = ShareCache.getThirdString(null);
    	thirdPkg = DeviceHelper.digestString(thirdPkg);  
        String key = DeviceHelper.digestString(uid + thirdPkg + contentGzippedEncoded);
        if (!StringUtils.isEmpty(key)) {
            return uid + "" + key;
        }

        return null;
    }

    /**
     * Maps the main cache path to strings[63] and any other non-empty path to strings[64]; an
     * empty path gives null.
     */
    private static String getFileName(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            Logger.debug(logTag, strings[45]);
            return null;
        }
        if (filePath.equals(strings[3])) {
            return strings[63];
        }
        return strings[64];
    }

}
