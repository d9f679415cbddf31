/*
 * Hands out sequence ids below 32767 and stores the last one in SharedPreferences, so the sequence
 * carries on across restarts. init must run first to bind the preferences. Before init, or while
 * nothing is stored yet, a random starting point is drawn. Reads and writes happen under the class
 * lock, so each concurrent caller advances the stored value once.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public final class SequenceIdStore {

    private static SharedPreferences prefs;

    public static long nextSequenceId() {
        synchronized (SequenceIdStore.class) {
            // -1 marks "no stored id"; advance never returns it, because its results lie in
            // 0..32766.
            long result = -1;
            if (prefs != null) {
                result = prefs.getLong(strings[1], -1);
                boolean isInvalid;
                if (result != -1) {
                    isInvalid = false;
                }
                else {
                    isInvalid = true;
                }
                if (!isInvalid) {
                    result = advance(result);
                    // commit writes synchronously, so the new value is saved before it is
                    // returned.
                    prefs.edit().putLong(strings[1], result).commit();
                }
            }
            if (result == -1) {
                // Draws a random start in 0..32766 and takes one step; for example, 100 becomes
                // 101.
                result = advance(Math.abs(new Random().nextInt(32767)));
                if (prefs != null) {
                    prefs.edit().putLong(strings[1], result).commit();
                }
            }
            return result;
        }
    }

    /**
     * Steps to the next odd value and wraps: 10 gives 11, 11 gives 13, and 32765 gives 32767 %
     * 32767 = 0, after which 0 gives 1.
     */
    private static long advance(long seed) {
        long result;
        if (seed % 2 == 0) {
            result = seed + 1;
        }
        else {
            result = seed + 2;
        }
        return result % 32767;
    }

    public static void init(Context context) {
        // Only the first context is used; later calls keep the existing preferences.
        if (prefs == null) {
            prefs = context.getSharedPreferences(strings[0], Context.MODE_PRIVATE);
        }
    }

    private static final String[] strings;

    static {
        strings = new String[] {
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
                    mask = 45;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 55;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }
}
