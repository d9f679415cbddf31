/*
 * Reads back each kind of value ShareCache stores, with all the fixed keys empty, so writes of one
 * value type overwrite one another. The tests show where this collides: a long written after the
 * enable flag leaves the flag reading its default, and saveDetails keeps only its last string.
 * init runs on the application context before each test. isAvailable follows RuntimeState.counter.
 */
package cn.jiguang.storage;

import android.content.Context;

import cn.jiguang.android.ShareValues;
import cn.jiguang.core.model.RuntimeState;
import cn.jiguang.core.model.StateType;

import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The string tables are blank, so the fixed keys all read "": values of one type file share one key.
@RunWith(RobolectricTestRunner.class)
public class ShareCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShareCache.init(context);
    }

    @Test
    public void enableFlagIntsAndLongsReadBack() {
        ShareCache.putBoolean(context, false);
        assertFalse(ShareCache.isEnabled());
        ShareCache.putBoolean(context, true);
        assertTrue(ShareCache.isEnabled());
        ShareCache.putInt(context, 42);
        assertEquals(42, ShareCache.getInt());
        ShareCache.putLong(context, 9L);
        assertEquals(9L, ShareCache.getLongValue(context));
        // the long now sits under the enable flag's key, which reads as its default
        assertTrue(ShareCache.isEnabled());
        ShareCache.putType(context, StateType.b);
        assertEquals(StateType.b, ShareCache.getType(context));
        ShareCache.putFlag(context, true);
        assertTrue(ShareCache.isFlagSet(context));
        // The 42 stored earlier is gone after putType and putFlag, since getInt now reads 0.
        assertEquals(0, ShareCache.getInt());
    }

    @Test
    public void stringsByNameAndSerializablesReadBack() {
        ShareCache.putString(context, "alias", "v1");
        assertEquals("v1", ShareCache.getStringByName(context, "alias"));
        // An unknown name reads as an empty string, not null.
        assertEquals("", ShareCache.getStringByName(context, "other"));
        HashSet<String> tags = new HashSet<String>();
        tags.add("t1");
        ShareCache.putSerializable(context, "tags", tags);
        // The HashSet comes back equal; the third argument is the default returned for a missing
        // name.
        assertEquals(tags, ShareCache.getSerializable(context, "tags", new HashSet<String>()));
        ShareCache.putValues(context, new ShareValues().put("x", 3));
        // The ShareValues passed in supplies defaults: x comes back as the stored 3, and y, never
        // stored, as its default "d".
        ShareValues read = ShareCache.getValues(context, new ShareValues().put("x", 0).putString("y", "d"));
        assertEquals(3, read.getValues().get("x"));
        assertEquals("d", read.getValues().get("y"));
    }

    @Test
    public void recordsSaveClearAndStoreClear() {
        ShareCache.saveDetails(context, 5L, "code", "name", "reg");
        // uid, code, registration id and device id all go under one key: the last one stays
        assertEquals("reg", ShareCache.getDeviceId(context));
        // CommonInfo.getValue reads the same slot and returns "reg" instead of its fallback.
        assertEquals("reg", CommonInfo.getValue("none"));
        // The shared slot holds a string, so getUid reads 0 and hasValidRecord is false.
        assertEquals(0L, ShareCache.getUid(context));
        assertFalse(ShareCache.hasValidRecord(context));
        ShareCache.clearRecord(context);
        assertEquals("", ShareCache.getAppKey(context));
        // After clearRecord the slot is gone, so getValue returns its argument "none".
        assertEquals("none", CommonInfo.getValue("none"));
        ShareCache.putString(context, "alias", "v1");
        // clear also removes values stored by name.
        ShareCache.clear(context);
        assertEquals("", ShareCache.getStringByName(context, "alias"));
    }

    @Test
    public void availableFollowsTheRuntimeCounterWithoutAProvider() {
        // With counter at 0 isAvailable is false, and setting it to 1 makes it true.
        assertFalse(ShareCache.isAvailable());
        RuntimeState.counter.set(1L);
        try {
            assertTrue(ShareCache.isAvailable());
        } finally {
            // counter is static, so resetting it in finally lets later tests start from 0.
            RuntimeState.counter.set(0L);
        }
    }
}
