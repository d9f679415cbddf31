/*
 * The entry point that records the application context globally, then starts ShareCache,
 * SequenceIdStore and the crash handler with it.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jiguang.core.AppGlobals;
import cn.jiguang.crash.report.CrashHandler;
import cn.jiguang.storage.SequenceIdStore;
import cn.jiguang.storage.ShareCache;

public final class JPushInterface {

    private JPushInterface() {
    }

    // Starts the push SDK's storage and crash handler for the application.
    public static void init(Context context) {
        // Set first because each component started below is handed this value, and CommonInfo
        // falls back to it for preference access.
        AppGlobals.context = context.getApplicationContext();
        ShareCache.init(AppGlobals.context);
        SequenceIdStore.init(AppGlobals.context);
        CrashHandler.getInstance().init(AppGlobals.context);
    }
}
