/*
 * Runnable holding a context, a JSON array and an SDK name, which run hands to
 * ReportCache.sendWithCache on whatever thread executes it.
 */
package cn.jiguang.cache;

import android.content.Context;

import org.json.JSONArray;

final class SendTask implements Runnable {
    final Context context;
    final JSONArray data;
    final String sdkName;

    SendTask(Context context, JSONArray data, String sdkName) {
        this.context = context;
        this.data = data;
        this.sdkName = sdkName;
    }

    @Override
    public final void run() {
        ReportCache.sendWithCache(context, data, sdkName);
    }
}
