/*
 * Checks that SharedStore returns the default whenever the stored value's type differs from the
 * default's type. It also checks that the int argument selects a separate backing file.
 */
package cn.jiguang.app.store;

import android.content.Context;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharedStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valueOfAnotherTypeReadsAsDefault() {
        // A fresh store on the test application; Robolectric starts each test with empty
        // preferences.
        SharedStore store = new SharedStore(context, "store");
        store.put("n", 7L, 1);
        store.put("s", "text", 1);
        HashSet<String> set = new HashSet<String>();
        set.add("a");
        store.put("set", set, 1);
        assertEquals(Long.valueOf(7L), store.get("n", 0L, 1));
        // 7L was stored as a Long, so an Integer default does not match and comes back unchanged.
        assertEquals(Integer.valueOf(-1), store.get("n", -1, 1));
        assertEquals("", store.get("n", "", 1));
        assertEquals(Boolean.TRUE, store.get("s", Boolean.TRUE, 1));
        assertEquals(set, store.get("set", new HashSet<String>(), 1));
        // The set stored under "set" is returned only for a set default; a String default gets
        // "none" back.
        assertEquals("none", store.get("set", "none", 1));
        // each type has its own file
        assertEquals(Long.valueOf(0L), store.get("n", 0L, 2));
    }
}
