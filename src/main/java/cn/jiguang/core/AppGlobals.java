/*
 * Holds a shared Context, volatile so that writes show on every thread.
 */
package cn.jiguang.core;

import android.content.Context;

public final class AppGlobals {

    public static volatile Context context;
}
