/*
 * Reads every entry from one private SharedPreferences file as key/value string pairs, optionally
 * sorted by key.
 */
package cn.jiguang.crash.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

// the local tag/alias entries, kept in SharedPreferences (entry key -> entry value)
public class EntryStore {
    static final String PREFS_NAME = "cn.jiguang.entries";

    public static ArrayList<CacheEntry> load(Context context, boolean sorted) {
        ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();
        Map<String, ?> all = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> item : all.entrySet()) {
            // String.valueOf turns non-string values into text; for example, a stored int 5
            // becomes "5".
            entries.add(new CacheEntry(item.getKey(), String.valueOf(item.getValue())));
        }
        // Unsorted, the order is whatever the preferences map yields; sorted, keys compare by
        // String.compareTo, so "B" comes before "a".
        if (sorted) {
            Collections.sort(entries, new Comparator<CacheEntry>() {
                @Override
                public int compare(CacheEntry a, CacheEntry b) {
                    return a.key.compareTo(b.key);
                }
            });
        }
        return entries;
    }
}
