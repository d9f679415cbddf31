/*
 * Queued by SessionReporter.onPageEnd; when run on the reporter's single-thread executor, it
 * passes the held reporter and context to SessionReporter.saveSession.
 */
package cn.jiguang.session.report;

import android.content.Context;

final class PageEndTask implements Runnable {
    final Context context;
    final SessionReporter reporter;

    PageEndTask(SessionReporter reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    @Override
    public final void run() {
        SessionReporter.saveSession(reporter, context);
    }
}
