/*
 * Wraps SQLiteOpenHelper so that one writable and one read-only connection are shared and
 * reference-counted: callers pair retain with release, and a connection closes only when its count
 * falls to zero. Each side has its own lock and counter. getReadableDatabase first opens the
 * writable side so the helper can create or upgrade the file. It then opens a separate read-only
 * handle and checks its version. The inherited close does nothing, so release is the only path
 * that closes connections.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

/**
 * Subclasses supply onCreate and onUpgrade as with any SQLiteOpenHelper.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;

    /**
     * writeLock guards writeDatabase and writeCount, and readLock guards the read side.
     * retain(false) takes readLock and then writeLock, and no path takes them the other way round.
     */
    private final Object writeLock;
    private final Object readLock;

    private volatile SQLiteDatabase writeDatabase;
    private volatile SQLiteDatabase readDatabase;
    /**
     * Counts retain calls not yet matched by release; it is reset to 0 whenever the connection is
     * reopened.
     */
    private volatile int writeCount;
    private volatile int readCount;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Both the superclass and the version check in getReadableDatabase use version 1 and a
        // null cursor factory, whatever values are passed in.
        super(context, name, null, 1);
        writeLock = new Object();
        readLock = new Object();
        writeCount = 0;
        readCount = 0;
        this.context = context;
        this.name = name;
        this.version = 1;
        this.factory = null;
    }

    /**
     * Opens or reuses the chosen connection and counts one more user. If opening throws, it
     * returns false without counting, so that caller holds nothing to release.
     */
    public final boolean retain(boolean isWriting) {
        try {
            if (isWriting) {
                synchronized (writeLock) {
                    // The open and the increment sit under one lock, so a concurrent release
                    // cannot close the connection between them.
                    getWritableDatabase();
                    ++writeCount;
                }
            }
            else {
                synchronized (readLock) {
                    getReadableDatabase();
                    ++readCount;
                }
            }
            return true;
        }
        catch (Exception ignored) {
            return false;
        }
    }

    public final void release(boolean isWriting) {
        if (isWriting) {
            synchronized (writeLock) {
                boolean shouldClose;
                // A missing or already closed connection counts as fully released, so an extra
                // release resets the count to 0 instead of driving it negative.
                if (writeDatabase == null || !writeDatabase.isOpen()) {
                    shouldClose = true;
                }
                else {
                    --writeCount;
                    // For example, after two retain(true) calls the count is 2: the first release
                    // leaves 1 and keeps the connection open, and the second reaches 0 and closes
                    // it.
                    shouldClose = writeCount <= 0;
                }
                if (shouldClose) {
                    writeCount = 0;
                    if (writeDatabase != null) {
                        writeDatabase.close();
                    }
                    writeDatabase = null;
                }
            }
        }
        else {
            synchronized (readLock) {
                boolean shouldClose;
                if (readDatabase == null || !readDatabase.isOpen()) {
                    shouldClose = true;
                }
                else {
                    --readCount;
                    shouldClose = readCount <= 0;
                }
                if (shouldClose) {
                    readCount = 0;
                    if (readDatabase != null) {
                        readDatabase.close();
                    }
                    readDatabase = null;
                }
            }
        }
    }

    // Connections are closed through release() instead.
    @Override
    @Deprecated
    public void close() {
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Double-checked: the volatile field is read without the lock in the common open case,
        // then rechecked under readLock so only one thread opens.
        if (readDatabase == null || !readDatabase.isOpen()) {
            synchronized (readLock) {
                if (readDatabase == null || !readDatabase.isOpen()) {
                    try {
                        // A SQLiteException from the writable open is ignored, so an existing file
                        // can still be opened read-only.
                        getWritableDatabase();
                    }
                    catch (SQLiteException ignored) {
                    }
                    String databasePath = context.getDatabasePath(name).getPath();
                    // The connection is opened by path, apart from the helper's own, so
                    // release(false) can close it without touching the writer.
                    readDatabase = SQLiteDatabase.openDatabase(databasePath, factory, SQLiteDatabase.OPEN_READONLY);
                    // openDatabase does no create or upgrade, so the version is checked here. On a
                    // mismatch the handle is closed before throwing, and the next call retries
                    // because the closed handle fails isOpen.
                    if (readDatabase.getVersion() != version) {
                        SQLiteException mismatch = new SQLiteException(new StringBuilder(strings[2]).append(readDatabase.getVersion()).append(strings[0]).append(version).append(strings[1]).append(databasePath).toString());
                        readDatabase.close();
                        throw mismatch;
                    }
                    // A fresh connection starts with no users; retain adds the first.
                    readCount = 0;
                    // Runs the subclass's onOpen on the read-only handle as well.
                    onOpen(readDatabase);
                }
            }
        }
        return readDatabase;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (writeDatabase == null || !writeDatabase.isOpen()) {
            synchronized (writeLock) {
                if (writeDatabase == null || !writeDatabase.isOpen()) {
                    // A reopened connection starts with no users, even if old retains were never
                    // released.
                    writeCount = 0;
                    writeDatabase = super.getWritableDatabase();
                    // Write-ahead logging needs API 11; it lets the read-only connection read
                    // while the writer is mid-transaction.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        writeDatabase.enableWriteAheadLogging();
                    }
                }
            }
        }
        return writeDatabase;
    }

    /**
     * Pieces of the version-mismatch message, used in the order 2, 0, 1 around the two version
     * numbers and the path.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Reverses the XOR masking of a stored string constant using a five-value repeating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 38;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }
}
