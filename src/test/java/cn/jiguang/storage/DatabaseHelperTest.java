/*
 * Tests DatabaseHelper's reference counting of connections through Helper, a minimal subclass that
 * creates one table at version 1. retain opens or reuses a connection and reports success, and
 * release drops one reference. The write connection closes only when its last reference goes, and
 * a later retain opens a fresh connection.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fixed at version 1 with an empty onUpgrade; the last test opens a file whose version is
     * newer than this.
     */
    static class Helper extends DatabaseHelper {
        Helper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE t (v INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Test
    public void writeConnectionClosesWithTheLastRelease() {
        // Each test uses its own file name, so connections and versions do not carry over between
        // tests.
        Helper helper = new Helper(context, "count.db");
        assertTrue(helper.retain(true));
        SQLiteDatabase db = helper.getWritableDatabase();
        // Two retains against one release leave the connection open; the second release brings the
        // count to zero and closes it.
        assertTrue(helper.retain(true));
        helper.release(true);
        assertTrue(db.isOpen());
        helper.release(true);
        assertFalse(db.isOpen());
        assertTrue(helper.retain(true));
        // After the close, getWritableDatabase returns a different connection object.
        assertNotSame(db, helper.getWritableDatabase());
        helper.release(true);
    }

    @Test
    public void readConnectionIsReadOnlyAndClosesOnRelease() {
        Helper helper = new Helper(context, "read.db");
        assertTrue(helper.retain(false));
        SQLiteDatabase db = helper.getReadableDatabase();
        assertTrue(db.isReadOnly());
        helper.release(false);
        assertFalse(db.isOpen());
        // The write side was never retained in this test, and this release still returns without
        // an exception.
        helper.release(true);
    }

    @Test
    public void retainFailsWhenTheDatabaseCannotOpen() {
        File path = context.getDatabasePath("newer.db");
        path.getParentFile().mkdirs();
        // The file is created at version 2, newer than Helper's 1. Opening it with Helper fails,
        // and retain reports that as false for both write and read.
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(path, null);
        newer.setVersion(2);
        newer.close();
        Helper helper = new Helper(context, "newer.db");
        assertFalse(helper.retain(true));
        assertFalse(helper.retain(false));
    }
}
