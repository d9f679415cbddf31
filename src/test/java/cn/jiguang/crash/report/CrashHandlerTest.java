/*
 * Exercises the CrashHandler singleton. enable and disable flip both its enabled field and the
 * flag ShareCache stores. init installs the handler as the process default, and a crash passed to
 * it goes to the handler that was default before init and is then rethrown wrapped in a
 * RuntimeException. sendCrashReport must accept both values and nulls without throwing.
 */
package cn.jiguang.crash.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import cn.jiguang.storage.ShareCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void switchesAndForwardsCrashesToThePreviousHandler() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShareCache.init(context);
        CrashHandler handler = CrashHandler.getInstance();
        // Enabling and then disabling first means the later enable is seen to switch back from a
        // disabled state, whatever an earlier test left.
        handler.enable(context);
        handler.disable(context);
        assertFalse(handler.enabled);
        assertFalse(ShareCache.isEnabled());
        handler.enable(context);
        assertTrue(handler.enabled);
        assertTrue(ShareCache.isEnabled());

        // the singleton may have met init in an earlier test: let it take this test's handler
        Field field = CrashHandler.class.getDeclaredField("defaultHandler");
        field.setAccessible(true);
        field.set(handler, null);
        final List<Throwable> forwarded = new ArrayList<Throwable>();
        // The real default is saved and restored in finally, because init replaces the
        // process-wide handler and later tests would otherwise run with CrashHandler installed.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                forwarded.add(e);
            }
        });
        try {
            handler.init(context);
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            Throwable crash = new IllegalStateException("boom");
            try {
                // uncaughtException must not return normally; fail() is reached only if it does.
                handler.uncaughtException(Thread.currentThread(), crash);
                fail();
            } catch (RuntimeException e) {
                // The rethrown RuntimeException carries the original crash as its cause.
                assertSame(crash, e.getCause());
            }
            // The previous handler got exactly one call, with the same crash object.
            assertEquals(1, forwarded.size());
            assertSame(crash, forwarded.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // the crash type to report is blank in the string table, so no type is sent
        CrashHandler.sendCrashReport(context, "crash", "content");
        // Null type and content are accepted without an exception.
        CrashHandler.sendCrashReport(context, null, null);
    }
}
