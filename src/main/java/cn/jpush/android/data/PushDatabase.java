package cn.jpush.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cn.jiguang.log.Logger;
import cn.jiguang.storage.DatabaseHelper;

public final class PushDatabase extends DatabaseHelper {
    private static final String[] columns;
    private static volatile PushDatabase instance;
    private static final Object lock;
    private static final String[] strings;

    static {
        // Strings are stored XOR-masked and unmasked once when the class is loaded.
        String[] encoded = {
                "\u000eW \u0002#\nH!vw\u0015\u0006(\"80!\u001b <#\u0017F'\r\u0011\u0011A< C)Y=O<:'R\u0014{%",
                "T6\u0006\u001f@\u0005Ir\u001e+;d2Y\"",
                "y\u000eU<[\u007f^Y-[>R\u0002\"\"\u001f\u0015]K\u0002 2",
                "\u00143\u0017:\\JDFQg\u001b64d\u001e2!L3O*w\u000eU<[\u007f^Y=k\"w;",
                "(7?o\u0017\u001cy\u000eU<[\u007f^Y<b)",
                "\u001c4\u0011$L4M",
                "!+",
                "4.=k",
                "\r:$ M\u001b<.!aRSD(\u001d97d\u000e\u000b8ElIG\n\u0019)\u0007\u0006*'?\u0004KI)}F>}\"\u001ef/",
                "\r:$ M\u001b<.!aRSD(\u001d97d\u000e\u000b8ElIG\n\u0019)\u0007\u0006*'?\u0004KI8*\u0007\u000b7<.9\u001c<f",
                "\r:$ M\u001b<.!aRSD(\u001d97d\u000e\u001d,F7X",
                "/1\"bJ;",
                "\r:$ M\u0018<0:IP",
                "\r:$ M\u0017!3)",
                "\r:$ M\u001a!.!IP",
                "\r:$ M\u001a!.!Z[_m",
                "\r:$ M\n <5wO",
                "\r:$ M\u001a8%\".LCXX",
                "\r:$ M\u0005.27)",
                "\r:$ M\n%#",
                "\r:$ M\u0019 \"-IC\"!)\"\u001cV<{\"",
                "\r:$ M\u0004(%\":IP",
                "\r:$ M\u00175*&&LY)Z",
                "\r:$ M\u001561)IP",
                "\r:$ M\u001a <:IP"
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        columns = new String[]{
                decode("\r:$ M\u001a.#(\bF\u000ee="),
                strings[15],
                strings[12],
                strings[13],
                strings[11],
                strings[10],
                strings[14],
                strings[16]
        };
        lock = new Object();
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    private PushDatabase(Context context) {
        super(context, strings[20], null, 1);
    }

    public static PushDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PushDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static MessageRecord parseRecord(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            Logger.info(strings[1], strings[9]);
            return null;
        }
        try {
            MessageRecord messageRecord = new MessageRecord();
            messageRecord.setRecordId(cursor.getLong(1));
            messageRecord.setPushType(cursor.getInt(2));
            messageRecord.setPushState(cursor.getInt(3));
            messageRecord.setIsShow(cursor.getInt(4));
            messageRecord.setMsgContent(cursor.getString(5));
            messageRecord.setExpireTime(cursor.getLong(6));
            messageRecord.setStartTime(cursor.getLong(7));
            Logger.debug(strings[1], messageRecord.toString());
            return messageRecord;
        } catch (Exception e) {
            e.getStackTrace();
            Logger.error(strings[1], new StringBuilder(strings[8]).append(e.getMessage()).toString());
            return null;
        }
    }

    public final int deleteRecord(long id) {
        if (retain(true)) {
            int deleted = 0;
            try {
                String selection = new StringBuilder(strings[3]).append(id).toString();
                deleted = getWritableDatabase().delete(strings[4], selection, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release(true);
            }
            return deleted;
        }
        return 0;
    }

    public final long insertRecord(long recordId, int pushType, int pushState, int isShow, String msgContent, long expireTime, long startTime) {
        if (retain(true)) {
            long rowId = 0;
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(strings[15], Long.valueOf(recordId));
                contentValues.put(strings[12], Integer.valueOf(1));
                contentValues.put(strings[13], Integer.valueOf(0));
                contentValues.put(strings[11], Integer.valueOf(0));
                contentValues.put(strings[10], msgContent);
                contentValues.put(strings[14], Long.valueOf(expireTime));
                contentValues.put(strings[16], Long.valueOf(startTime));
                rowId = getWritableDatabase().insert(strings[4], null, contentValues);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                release(true);
            }
            return rowId;
        }
        return 0L;
    }

    public final Cursor queryRecordsByFlag(int mode, long currentTime) {
        Cursor cursor = null;
        String selection = new StringBuilder(strings[23]).append(1).append(strings[17]).append("").append(currentTime)
                .toString();
        try {
            cursor = getReadableDatabase().query(true, strings[4], columns, selection, null, null, null, null, null);
        } catch (Exception e) {
            Logger.error(strings[1], new StringBuilder(strings[24]).append(e.getMessage()).toString());
        }
        return cursor;
    }

    public final Cursor queryRecentRecords(long triggerTime, long delayMillis) {
        Cursor cursor = null;
        String selection = new StringBuilder(strings[19]).append(300000L + triggerTime).append(strings[17]).append("")
                .append(triggerTime).toString();
        try {
            cursor = getReadableDatabase().query(true, strings[4], columns, selection, null, null, null, null, null);
        } catch (Exception e) {
            Logger.error(strings[1], new StringBuilder(strings[18]).append(e.getMessage()).toString());
        }
        return cursor;
    }

    public final MessageRecord findRecord(long id, int byWhat) throws Exception {
        if (!retain(false)) {
            throw new Exception(strings[7]);
        }
        Cursor cursor = null;
        try {
            String selection = new StringBuilder(strings[3]).append(id).append(strings[6]).append(strings[5])
                    .toString();
            cursor = getReadableDatabase().query(true, strings[4], columns, selection, null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return parseRecord(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            release(false);
        }
    }

    public final long[] getAllIds() {
        if (!retain(false)) {
            return null;
        }
        long[] ids = null;
        boolean writeRetained = false;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(true, strings[4], new String[]{strings[15]}, "", null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                ids = new long[cursor.getCount()];
                cursor.moveToFirst();
                int index = 0;
                do {
                    ids[index] = cursor.getLong(0);
                    index++;
                } while (cursor.moveToNext());
            }
            if (retain(true)) {
                writeRetained = true;
                getWritableDatabase().execSQL(strings[21]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            release(false);
            if (writeRetained) {
                release(true);
            }
        }
        return ids;
    }

    public final long updateRecord(long recordId, int pushType, int newState, int isShow, String msgContent, long expireTime, long startTime) {
        if (retain(true)) {
            int updated = 0;
            try {
                String selection = new StringBuilder(strings[3]).append(recordId).toString();
                ContentValues contentValues = new ContentValues();
                contentValues.put(strings[15], Long.valueOf(recordId));
                contentValues.put(strings[12], Integer.valueOf(pushType));
                contentValues.put(strings[13], Integer.valueOf(newState));
                contentValues.put(strings[11], Integer.valueOf(0));
                contentValues.put(strings[10], msgContent);
                contentValues.put(strings[14], Long.valueOf(expireTime));
                contentValues.put(strings[16], Long.valueOf(startTime));
                updated = getWritableDatabase().update(strings[4], contentValues, selection, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release(true);
            }
            return updated;
        }
        return 0L;
    }

    public final void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(strings[2]);
        } catch (Exception e) {
            Logger.warn(strings[1], strings[0]);
        }
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(strings[22]);
        onCreate(db);
    }
}
