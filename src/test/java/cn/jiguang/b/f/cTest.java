package cn.jiguang.b.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.jiguang.app.DeviceHelper;
import cn.jiguang.storage.CommonInfo;
import cn.jiguang.storage.g;
import cn.jiguang.storage.h;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class cTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyTable() {
        g.a(context).getWritableDatabase().delete("stats", null, null);
    }

    // The record key c.a builds: network type, type, the global value and the local IP (blank separators).
    private h row(int type) {
        String globalValue = CommonInfo.getValue(null);
        return g.a(context).a(DeviceHelper.getNetworkType(context) + type + (globalValue == null ? "" : globalValue)
                + DeviceHelper.getLocalIpAddress());
    }

    @Test
    public void recordsAddUpInOneRow() {
        c.a(context, 7, 500L, 2);
        c.a(context, 7, 500L, 3);
        h entry = row(7);
        assertEquals("7", entry.e());
        assertEquals(5, entry.f());
        assertEquals(2, entry.g());
        // a given count takes no duration bucket
        assertEquals(0, entry.h() + entry.i() + entry.j());
    }

    @Test
    public void durationsFallInBucketsWhenNoCountIsGiven() {
        for (long duration : new long[]{1000L, 1001L, 3000L, 3001L}) {
            c.a(context, 8, duration, 0);
        }
        h entry = row(8);
        assertEquals(1, entry.h());
        assertEquals(2, entry.i());
        assertEquals(1, entry.j());
        assertEquals(4, entry.g());
    }

    @Test
    public void tableSplitsRowsWithAndWithoutDurations() {
        g table = g.a(context);
        assertNull(table.a());
        assertNull(table.b());
        c.a(context, 1, 0L, 4);
        c.a(context, 2, 0L, 0);
        c.a(context, 3, 0L, 0);
        assertEquals(1, table.c(true));
        assertEquals(2, table.c(false));
        assertEquals("1", g.a(table.a()).e());
        assertNotNull(g.a(table.b()).e());
    }

    @Test
    public void reportKeepsTheTableWithTheBlankTables() {
        // no valid registration record to report under, and the clearing statement is blank
        c.a(context, 9, 0L, 1);
        c.a(context);
        c.a((Context) null);
        assertEquals(1, row(9).g());
    }
}
