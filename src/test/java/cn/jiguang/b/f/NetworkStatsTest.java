/*
 * Checks how NetworkStats.record folds repeated calls into rows of the shared stats table kept by
 * StatsDatabase, and that NetworkStats.report leaves those rows in place. Each test starts from an
 * emptied "stats" table and records under its own type number. It then reads the row back through
 * row, which rebuilds the lookup key that record uses. Counts, call totals and the three duration
 * buckets are read from the resulting StatsRecord.
 */
package cn.jiguang.b.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.jiguang.app.DeviceHelper;
import cn.jiguang.storage.CommonInfo;
import cn.jiguang.storage.StatsDatabase;
import cn.jiguang.storage.StatsRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyTable() {
        // StatsDatabase is a singleton, so rows left by earlier tests would otherwise add to this
        // test's counts; a delete with a null where clause removes every row.
        StatsDatabase.getInstance(context).getWritableDatabase().delete("stats", null, null);
    }

    // The record key NetworkStats.record builds: network type, type, the global value and the local IP (blank separators).
    private StatsRecord row(int type) {
        // A null from getValue becomes an empty piece of the key, so the key still matches the one
        // record builds.
        String globalValue = CommonInfo.getValue(null);
        return StatsDatabase.getInstance(context).find(DeviceHelper.getNetworkType(context) + type + (globalValue == null ? "" : globalValue)
                + DeviceHelper.getLocalIpAddress());
    }

    @Test
    public void recordsAddUpInOneRow() {
        // Both calls share type 7 and so one key: their counts add (2 + 3 = 5), and times counts
        // the calls (2).
        NetworkStats.record(context, 7, 500L, 2);
        NetworkStats.record(context, 7, 500L, 3);
        StatsRecord entry = row(7);
        assertEquals("7", entry.getType());
        assertEquals(5, entry.getCount());
        assertEquals(2, entry.getTimes());
        // a given count takes no duration bucket
        assertEquals(0, entry.getShortCount() + entry.getMediumCount() + entry.getLongCount());
    }

    @Test
    public void durationsFallInBucketsWhenNoCountIsGiven() {
        // With count 0 the duration picks the bucket: 1000 is short, 1001 and 3000 are medium and
        // 3001 is long, so the bounds at 1000 and 3000 fall on the lower side.
        for (long duration : new long[]{1000L, 1001L, 3000L, 3001L}) {
            NetworkStats.record(context, 8, duration, 0);
        }
        StatsRecord entry = row(8);
        assertEquals(1, entry.getShortCount());
        assertEquals(2, entry.getMediumCount());
        assertEquals(1, entry.getLongCount());
        assertEquals(4, entry.getTimes());
    }

    @Test
    public void tableSplitsRowsWithAndWithoutDurations() {
        StatsDatabase table = StatsDatabase.getInstance(context);
        // An empty table gives null from both queries.
        assertNull(table.withoutDuration());
        assertNull(table.withDuration());
        NetworkStats.record(context, 1, 0L, 4);
        NetworkStats.record(context, 2, 0L, 0);
        NetworkStats.record(context, 3, 0L, 0);
        // Type 1 was recorded with a count and types 2 and 3 with count 0, so count(true) sees 1
        // row and count(false) sees 2; withoutDuration returns the type 1 row.
        assertEquals(1, table.count(true));
        assertEquals(2, table.count(false));
        assertEquals("1", StatsDatabase.fromCursor(table.withoutDuration()).getType());
        assertNotNull(StatsDatabase.fromCursor(table.withDuration()).getType());
    }

    @Test
    public void reportKeepsTheTableWithTheBlankTables() {
        // no valid registration record to report under, and the clearing statement is blank
        NetworkStats.record(context, 9, 0L, 1);
        // Report must return without throwing both for a real context and for null.
        NetworkStats.report(context);
        NetworkStats.report(null);
        // Times is still 1, so neither report cleared or re-added the row.
        assertEquals(1, row(9).getTimes());
    }
}
