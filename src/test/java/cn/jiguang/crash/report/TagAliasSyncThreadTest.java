/*
 * Runs TagAliasSyncThread directly on the test thread. It checks that the entries EntryStore keeps
 * in its preferences survive the run and that no file appears in the files directory.
 */
package cn.jiguang.crash.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.jiguang.storage.ShareCache;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagAliasSyncThreadTest {

    @Test
    public void runKeepsTheLocalEntriesWhenTheAliasListHasNoFileName() {
        Context context = RuntimeEnvironment.getApplication();
        ShareCache.init(context);
        context.getSharedPreferences(EntryStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("b", "2").putString("a", "1").commit();
        new TagAliasSyncThread(context, "a").run();
        ArrayList<CacheEntry> entries = EntryStore.load(context, true);
        assertEquals(2, entries.size());
        assertEquals("a", entries.get(0).key);
        assertEquals("2", entries.get(1).value);
        // An empty files directory shows that run wrote no file.
        assertEquals(0, context.getFilesDir().list().length);
    }
}
