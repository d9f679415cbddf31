/*
 * Runs on a crash, off the crashing thread, to build the report payload from the stored crash file
 * and pass it, in a one-element array, to ReportCache with itself as the result callback. A
 * callback result of 0 deletes the crash file; any other result leaves it for a later send. It
 * reads the handler's context field, so nothing is sent when that is null.
 */
package cn.jiguang.crash.report;

import cn.jiguang.cache.ReportCache;
import cn.jiguang.cache.ResultCallback;
import cn.jiguang.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportThread extends Thread implements ResultCallback {
    private static final String[] strings;
    /**
     * Used only for its context, which may change through init, enable or disable.
     */
    final CrashHandler handler;

    static {
        String[] encoded = new String[] { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // Reverses the XOR obfuscation applied to the string table.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    ReportThread(CrashHandler crashHandler) {
        handler = crashHandler;
    }

    @Override
    public final void onResult(int result) {
        // Only a result of 0 deletes the crash file; any other value is just logged.
        Logger.w(strings[0], strings[2] + result);
        if (result == 0)
            CrashHandler.deleteCrashFile(handler.context);
    }

    @Override
    public final void run() {
        // Warns and sends nothing when the handler never received a context.
        if (handler.context == null)
            Logger.w(strings[0], strings[1]);
        else {
            // Reads the records from the file saved just before this thread was started.
            JSONObject report = CrashHandler.buildReportPayload(handler.context);
            if (report != null)
                ReportCache.cacheArrayWithCallback(handler.context, new JSONArray().put(report), this);
        }
    }
}
