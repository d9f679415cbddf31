/*
 * An SQLite store of per-key network stats, kept as a process-wide singleton over the application
 * context. insert and update build the same column values through values(); only insert adds the
 * key column. find reads one row by key, and fromCursor maps a row by column position, which ties
 * it to the COLUMNS order. Rows are split by whether all three duration buckets are zero: count,
 * withoutDuration and withDuration each bind the same ZEROS arguments to NO_DURATION or to its
 * negation.
 */
package cn.jiguang.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

// The stats table: one row per record key, with its counts and duration buckets.
public final class StatsDatabase extends DatabaseHelper {
    private static final String TABLE = "stats";
    /**
     * fromCursor reads these by index, so reordering this array changes which StatsRecord field
     * each column reaches.
     */
    private static final String[] COLUMNS = {"record_key", "network", "global_value", "ip", "type", "count", "times",
            "short_count", "medium_count", "long_count", "extra"};
    // rows without duration buckets (withoutDuration()), the others (withDuration())
    private static final String NO_DURATION = "short_count = ? AND medium_count = ? AND long_count = ?";
    /**
     * A row with any nonzero bucket matches. For example, buckets 0,0,1 count as with duration,
     * and 0,0,0 do not.
     */
    private static final String WITH_DURATION = "NOT (" + NO_DURATION + ")";
    private static final String[] ZEROS = {"0", "0", "0"};
    private static volatile StatsDatabase instance;

    private StatsDatabase(Context context) {
        super(context, "jpush_stats.db", null, 1);
    }

    public static StatsDatabase getInstance(Context context) {
        // Double-checked locking on the volatile instance. The first caller's context decides the
        // database, and contexts passed later are ignored.
        if (instance == null) {
            synchronized (StatsDatabase.class) {
                if (instance == null) {
                    // The application context is used so that the singleton holds no Activity.
                    instance = new StatsDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE stats (record_key TEXT PRIMARY KEY, network TEXT, global_value TEXT, ip TEXT, type TEXT, "
                + "count INTEGER, times INTEGER, short_count INTEGER, medium_count INTEGER, long_count INTEGER, extra INTEGER)");
    }

    /**
     * Left empty: nothing is migrated when the version passed to super changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public StatsRecord find(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "record_key = ?", new String[]{key}, null, null, null);
        try {
            // record_key is the primary key, so at most one row matches; the result is null when
            // none does.
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public long insert(String key, String network, String globalValue, String ip, String type, int count, int times, int shortCount, int mediumCount, int longCount, int extra) {
        ContentValues values = values(network, globalValue, ip, type, count, times, shortCount, mediumCount, longCount, extra);
        values.put(COLUMNS[0], key);
        // Returns the new rowid, or -1 when the insert fails, for example on a duplicate
        // record_key, because SQLiteDatabase.insert reports errors that way.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public int update(String key, String network, String globalValue, String ip, String type, int count, int times, int shortCount, int mediumCount, int longCount, int extra) {
        ContentValues values = values(network, globalValue, ip, type, count, times, shortCount, mediumCount, longCount, extra);
        // Returns how many rows changed. This is 0 when the key is absent, because update never
        // inserts.
        return getWritableDatabase().update(TABLE, values, "record_key = ?", new String[]{key});
    }

    // The number of rows withoutDuration() (true) or withDuration() (false) gives.
    public int count(boolean withoutDuration) {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, withoutDuration ? NO_DURATION : WITH_DURATION, ZEROS);
    }

    // The rows without duration buckets, on the first one; null when there is none.
    public Cursor withoutDuration() {
        return query(NO_DURATION);
    }

    // The rows with duration buckets, on the first one; null when there is none.
    public Cursor withDuration() {
        return query(WITH_DURATION);
    }

    public static StatsRecord fromCursor(Cursor cursor) {
        return new StatsRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10));
    }

    private Cursor query(String selection) {
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, ZEROS, null, null, null);
        // The cursor is left on the first row so callers can read it before moving on. The caller
        // owns the returned cursor and must close it.
        if (cursor.moveToFirst()) {
            return cursor;
        }
        // An empty result is closed here, so callers receive either null or a cursor with at least
        // one row.
        cursor.close();
        return null;
    }

    private static ContentValues values(String network, String globalValue, String ip, String type, int count, int times, int shortCount, int mediumCount, int longCount, int extra) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[1], network);
        values.put(COLUMNS[2], globalValue);
        values.put(COLUMNS[3], ip);
        values.put(COLUMNS[4], type);
        values.put(COLUMNS[5], count);
        values.put(COLUMNS[6], times);
        values.put(COLUMNS[7], shortCount);
        values.put(COLUMNS[8], mediumCount);
        values.put(COLUMNS[9], longCount);
        values.put(COLUMNS[10], extra);
        return values;
    }
}
