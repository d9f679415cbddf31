/*
 * Drives the SessionReporter singleton through one activity visit and one named page visit, then
 * checks the PageRecord list and the pending data it builds. The singleton's state is reset first,
 * since it is shared between tests. startTime is moved back by hand, so the durations come out at
 * 5 and 3 seconds without waiting. Work on the reporter's private executor is awaited through an
 * empty task, and any exception on that thread is caught in thrown by the swapped default handler.
 */
package cn.jiguang.session.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import cn.jiguang.storage.ShareCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionReporterTest {

    @Test
    public void activityAndPageFlowsBecomePageRecordsWithSeconds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShareCache.init(app);
        // An anonymous ContextWrapper subclass is not the Application, so it counts as a page
        // named by its class name.
        Context activity = new ContextWrapper(app) {
        };
        final List<Throwable> thrown = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                thrown.add(e);
            }
        });
        SessionReporter reporter = SessionReporter.getInstance();
        try {
            // pageRecords and pendingData live on the singleton, and clearing them keeps earlier
            // tests' records out of the counts.
            reporter.pageRecords = new ArrayList<PageRecord>();
            reporter.pendingData = null;
            reporter.onActivityStart(app); // an Application is no page
            reporter.onActivityStart(activity);
            // Moving the start 5000 ms back makes the visit measure about 5000 ms plus the test's
            // own few ms, which is recorded as 5 seconds.
            reporter.startTime -= 5000;
            reporter.onActivityPause(activity);
            reporter.onActivityStop(activity);
            reporter.onPageStart(activity, "home");
            // Likewise 3000 ms back gives the "home" page 3 seconds.
            reporter.startTime -= 3000;
            reporter.onPageEnd(activity, "home");
            reporter.onPageEnd(activity, "home"); // not started any more
            Field field = SessionReporter.class.getDeclaredField("executor");
            field.setAccessible(true);
            ((ExecutorService) field.get(reporter)).submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(10, TimeUnit.SECONDS);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(0, thrown.size());
        // Both static flags end up set after this start, pause, stop and page sequence.
        assertTrue(SessionReporter.started && SessionReporter.ended);
        String name = activity.getClass().getName();
        assertEquals(2, reporter.pageRecords.size()); // pause counts the visit, stop adds none
        assertRecord(name, 5, reporter.pageRecords.get(0));
        assertRecord("home", 3, reporter.pageRecords.get(1));
        assertNotNull(reporter.pendingData); // the page flows were saved
        // the (blank) keys all meet: the last one put holds the locale's country
        assertEquals(Locale.getDefault().getCountry(), reporter.pendingData.optString(""));
    }

    private static void assertRecord(String page, long seconds, PageRecord record) {
        assertEquals(page, record.pageName);
        assertEquals(seconds, record.seconds);
    }
}
