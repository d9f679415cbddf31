/*
 * Checks that JPushInterface.init stores the context in AppGlobals and installs the CrashHandler
 * singleton as the default uncaught exception handler. It then checks that
 * SequenceIdStore.nextSequenceId hands out ids in 0..32766 following a fixed step rule. The
 * default handler is saved before each test and restored after, because init replaces it for the
 * whole process.
 */
package cn.jiguang.storage;

import android.content.Context;

import cn.jiguang.core.AppGlobals;
import cn.jiguang.crash.report.CrashHandler;
import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SequenceIdStoreTest {

    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void keepHandler() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void handsOutAdvancingIdsAfterInit() {
        Context context = RuntimeEnvironment.getApplication();
        JPushInterface.init(context);
        assertSame(context, AppGlobals.context);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        long previous = SequenceIdStore.nextSequenceId();
        for (int i = 0; i < 3; i++) {
            // The range 0..32766 is what the % 32767 in the step rule allows.
            assertTrue(previous >= 0 && previous <= 32766);
            long next = SequenceIdStore.nextSequenceId();
            // even ids advance by one, odd ids by two, wrapping at 32767
            assertEquals((previous + (previous % 2 == 0 ? 1 : 2)) % 32767, next);
            previous = next;
        }
    }
}
