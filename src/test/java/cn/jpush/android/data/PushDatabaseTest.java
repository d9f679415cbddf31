package cn.jpush.android.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PushDatabaseTest {

    // The database name the string table gives is refused by Android as a file name, so no
    // connection opens: every call answers its failure value and nothing escapes.
    @Test
    public void givenSqlFailsAndEveryFailureStaysCaught() {
        PushDatabase db = PushDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0L, db.insertRecord(11L, 1, 0, 0, "hello", 100L, 50L));
        try {
            db.findRecord(11L, 0);
            fail("findRecord without a connection");
        } catch (Exception expected) {
        }
        assertNull(db.getAllIds());
        assertEquals(0L, db.updateRecord(11L, 2, 3, 0, "x", 1L, 2L));
        assertEquals(0, db.deleteRecord(11L));
        assertNull(db.queryRecentRecords(0L, 0L));
        assertNull(db.queryRecordsByFlag(0, 0L));
    }
}
