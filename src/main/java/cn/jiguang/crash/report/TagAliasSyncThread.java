/*
 * Compares a list of keys saved in a private file with the entries from EntryStore.load and queues
 * the differences as JSON for reporting. run holds LOCK and reads the file with readCache. If
 * there is no text, it saves the current entry keys. Otherwise, once ShareCache reports a valid
 * record, it stores a timestamp, splits the text with parseAliases and passes the set to
 * syncAliases. syncAliases hands the differences to ReportCache.cacheArray and rewrites the file
 * through persistEntries and writeCache, which serialises writes on FILE_LOCK.
 */
package cn.jiguang.crash.report;

import android.content.Context;

import cn.jiguang.app.JsonUtils;
import cn.jiguang.app.StringUtils;
import cn.jiguang.cache.ReportCache;
import cn.jiguang.storage.ShareCache;
import cn.jiguang.log.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tag/alias 本地缓存同步线程
 * <p>
 * 每次运行时:
 * 1. 读取本地缓存文件中的 alias 列表
 * 2. 与 {@link EntryStore} 中的本地条目对比，差异项转为 JSON 写入上报缓存
 * 3. 重写本地缓存文件
 */
public final class TagAliasSyncThread extends Thread {
    /**
     * Filled once by the static block; index 1 is the log tag, 4 the file name, 3 the charset
     * name, 0 the key separator and 13 the ShareCache key.
     */
    private static final String[] STRINGS = new String[27];
    /**
     * Static, so the run bodies of all instances execute one at a time.
     */
    private static final Object LOCK = new Object();
    /**
     * Static and separate from LOCK, so writes to the file are serialised even when writeCache is
     * reached outside run.
     */
    private static final Object FILE_LOCK = new Object();
    private String alias;
    private Context context;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        for (int i = 0; i < encoded.length; i++) {
            // Each constant is decoded once, at class initialisation.
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     * 还原混淆后的字符串：逐字符按位置与固定密钥异或
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles by position through 1, 20, 17, 48 and 104. For example, index 6 gives
            // 6 % 5 = 1, so that char is XORed with 20. Because XOR undoes itself, decoding a
            // result again restores the input.
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * 构造 tag/alias 同步线程
     *
     * @param context 全局上下文
     * @param alias   当前 alias
     */
    public TagAliasSyncThread(Context context, String alias) {
        this.context = context;
        this.alias = alias;
    }

    /**
     * 从内部存储读取缓存
     *
     * @param context 全局上下文
     * @return 缓存的原始文本，读取失败或为空时返回 null
     */
    private static String readCache(Context context) {
        if (context == null) {
            Logger.warn(STRINGS[1], STRINGS[6]);
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput(STRINGS[4]);
            // The buffer is one byte larger than available(), so a single read can take the whole
            // file.
            byte[] buffer = new byte[fileInputStream.available() + 1];
            // 只解码实际读到的字节，避免末尾多出的空字符
            int readLength = fileInputStream.read(buffer);
            // read returns -1 for an empty file; Math.max turns this into a length of 0, which
            // gives an empty string and the null return below.
            String string = new String(buffer, 0, Math.max(readLength, 0), STRINGS[3]);
            if (StringUtils.isEmpty(string)) {
                Logger.debug(STRINGS[1], STRINGS[20]);
                return null;
            }
            return string;
        } catch (FileNotFoundException e2) {
            Logger.debug(STRINGS[1], STRINGS[21] + e2.getMessage());
        } catch (UnsupportedEncodingException e3) {
            Logger.debug(STRINGS[1], STRINGS[22] + e3.getMessage());
            return null;
        } catch (IOException e2) {
            Logger.debug(STRINGS[1], STRINGS[23] + e2.getMessage());
        } finally {
            ReportCache.closeQuietly(fileInputStream);
        }
        return null;
    }

    /**
     * 解析分隔的别名字符串为集合
     *
     * @param string 分隔的别名字符串
     * @return 别名集合，输入为 null 时返回 null
     */
    private static HashSet<String> parseAliases(String string) {
        // A null input yields a null set, which syncAliases rejects before doing any work.
        HashSet<String> hashSet = null;
        if (string != null) {
            String[] stringArray = string.replace("", "").split(STRINGS[0]);
            hashSet = new HashSet<String>();
            // Repeated keys collapse into one set element.
            for (String string2 : stringArray) {
                hashSet.add(string2);
            }
        } else {
            Logger.verbose(STRINGS[1], STRINGS[2]);
        }
        return hashSet;
    }

    /**
     * 写入内部存储缓存
     *
     * @param context 全局上下文
     * @param string  要写入的原始文本
     * @return 是否写入成功
     */
    private static boolean writeCache(Context context, String string) {
        if (context == null) {
            Logger.warn(STRINGS[1], STRINGS[6]);
            return false;
        }
        // The null check and the write both happen under FILE_LOCK.
        synchronized (FILE_LOCK) {
            FileOutputStream fileOutputStream = null;
            if (string == null) {
                Logger.debug(STRINGS[1], STRINGS[11]);
                return false;
            }
            try {
                Logger.verbose(STRINGS[1], STRINGS[9] + string);
            } catch (Exception e2) {
                Logger.debug(STRINGS[1], STRINGS[5], e2);
            }
            try {
                // MODE_PRIVATE replaces any earlier content, so the file holds only the latest key
                // list.
                fileOutputStream = context.openFileOutput(STRINGS[4], Context.MODE_PRIVATE);
                fileOutputStream.write(string.getBytes(STRINGS[3]));
            } catch (FileNotFoundException e3) {
                Logger.debug(STRINGS[1], STRINGS[12] + e3.getMessage());
                return false;
            } catch (UnsupportedEncodingException e4) {
                Logger.debug(STRINGS[1], STRINGS[10] + e4.getMessage());
                return false;
            } catch (IOException e5) {
                Logger.debug(STRINGS[1], STRINGS[8] + e5.getMessage());
                return false;
            } catch (NullPointerException e6) {
                Logger.debug(STRINGS[1], STRINGS[7] + e6.getMessage());
                return false;
            } finally {
                // The stream is closed on every path, including the early false returns.
                ReportCache.closeQuietly(fileOutputStream);
            }
            return true;
        }
    }

    /**
     * 将条目的 key 拼接后持久化到内部存储
     *
     * @param entries 要持久化的 entry 列表
     */
    private void persistEntries(ArrayList<CacheEntry> entries) {
        // A null or empty list writes nothing, so any existing file is left as it was.
        if (entries != null && !entries.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < entries.size(); i++) {
                CacheEntry entry = entries.get(i);
                sb.append(entry.key);
                // The separator goes between keys only. For keys a, b and c, the result is a, sep,
                // b, sep, c, with no trailing separator.
                if (i != entries.size() - 1) {
                    sb.append(STRINGS[0]);
                }
            }
            Logger.debug(STRINGS[1], STRINGS[26] + sb.toString());
            if (writeCache(context, sb.toString())) {
                Logger.debug(STRINGS[1], STRINGS[25]);
            }
        } else {
            Logger.verbose(STRINGS[1], STRINGS[24]);
        }
    }

    /**
     * 将缓存中的 alias 与本地条目对比：
     * 1. 缓存中有但本地条目没有的 alias → 转为 JSON 加入待上报数组
     * 2. 本地条目中缓存里没有且不是当前 alias 的 → 转为 JSON 加入待上报数组
     *
     * @param onlineAliases 从缓存解析出的 alias 集合
     */
    private void syncAliases(HashSet<String> onlineAliases) {
        if (context == null) {
            Logger.warn(STRINGS[1], STRINGS[6]);
            return;
        }
        if (onlineAliases == null || onlineAliases.isEmpty()) {
            Logger.warn(STRINGS[1], STRINGS[18]);
            return;
        }
        Logger.debug(STRINGS[1], STRINGS[17] + onlineAliases.size());
        JSONArray updateArray = new JSONArray();

        // 加载本地 EntryStore
        ArrayList<CacheEntry> localEntries = EntryStore.load(context, true);

        // 先以全部本地条目为候选，再剔除缓存中已有的
        ArrayList<CacheEntry> aliasToDelete = new ArrayList<CacheEntry>();
        // Every local entry starts as a candidate; matches found in the loop are removed.
        aliasToDelete.addAll(localEntries);

        // The loop removes matched keys from the caller's set. For example, with a cache of {a, b,
        // x}, local keys {a, b, c} and alias c: a and b leave both sides, c leaves the candidates,
        // and only x remains in the set.
        for (CacheEntry localEntry : localEntries) {
            // 缓存中有这个 key，从两边同时移除
            if (onlineAliases.remove(localEntry.key)) {
                // ArrayList.remove(Object) removes the first element that equals localEntry.
                aliasToDelete.remove(localEntry);
            }
            // 与当前 alias 相同的条目不作为候选
            if (!StringUtils.isEmpty(this.alias) && localEntry.key.equals(this.alias)) {
                aliasToDelete.remove(localEntry);
            }
        }

        // 当前 alias 不作为缓存差异项
        if (!StringUtils.isEmpty(this.alias)) {
            // A cached key equal to the current alias is never reported.
            onlineAliases.remove(this.alias);
        }

        Logger.debug(STRINGS[1], STRINGS[19] + onlineAliases.toString() + STRINGS[16] + aliasToDelete.toString());

        // 缓存中有但本地条目没有的 alias
        Iterator<String> iterOnline = onlineAliases.iterator();
        while (iterOnline.hasNext()) {
            String alias = iterOnline.next();
            JSONObject aliasObj = JsonUtils.aliasObject(alias);
            // Null objects from JsonUtils are skipped, so the array length counts only real items.
            if (aliasObj != null) {
                updateArray.put(aliasObj);
            }
        }

        // 本地条目中缓存里没有的
        for (CacheEntry entry : aliasToDelete) {
            JSONObject tagObj = JsonUtils.entryObject(entry.key, entry.value);
            if (tagObj != null) {
                updateArray.put(tagObj);
            }
        }

        // 有待上报项时写入上报缓存
        if (updateArray.length() > 0) {
            // Nothing is queued when both difference sets are empty.
            ReportCache.cacheArray(context, updateArray);
        }

        // 有待上报项或指定了 alias 时重写本地缓存
        if (updateArray.length() > 0 || !StringUtils.isEmpty(this.alias)) {
            // The file is rewritten with all local entries, not just the differences, so
            // afterwards it mirrors EntryStore.
            persistEntries(localEntries);
        }
    }

    /**
     * 线程主逻辑：读取本地缓存，与本地条目对比同步
     */
    @Override
    public final void run() {
        try {
            // Reading, comparing and rewriting all happen under LOCK, so overlapping runs cannot
            // interleave file access.
            synchronized (LOCK) {
                if (context == null) {
                    Logger.warn(STRINGS[1], STRINGS[6]);
                    return;
                }
                // 读取本地缓存文件
                String string = readCache(context);
                Logger.debug(STRINGS[1], STRINGS[14] + string);
                if (string == null) {
                    // 无缓存时，将当前 EntryStore 条目持久化
                    ArrayList<CacheEntry> entries = EntryStore.load(context, true);
                    persistEntries(entries);
                } else {
                    // Without a valid record, the run neither reports nor rewrites the file.
                    if (!ShareCache.hasValidRecord(context)) {
                        return;
                    }
                    // 记录当前时间
                    ShareCache.putSerializable(context, STRINGS[13], System.currentTimeMillis());
                    // 解析缓存中的 alias 并同步
                    HashSet<String> serverAliases = parseAliases(string);
                    syncAliases(serverAliases);
                }
            }
        } catch (Exception e2) {
            // Any failure ends the thread after logging; nothing is rethrown.
            e2.printStackTrace();
            Logger.debug(STRINGS[1], STRINGS[15] + e2.getMessage());
        }
    }
}
