/*
 * A Runnable that defers a SessionReporter.startSession call with the reporter and context fixed
 * at construction; its run body matches ActivityStartTask's.
 */
package cn.jiguang.session.report;

import android.content.Context;

final class NamedStartTask implements Runnable {
    final Context context;
    final SessionReporter reporter;

    NamedStartTask(SessionReporter reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    @Override
    public final void run() {
        SessionReporter.startSession(reporter, context);
    }
}
