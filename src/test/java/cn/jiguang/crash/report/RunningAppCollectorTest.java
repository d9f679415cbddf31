package cn.jiguang.crash.report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunningAppCollectorTest {

    @Test
    public void returnsWithoutTheActivityManager() {
        // the service name is blank in the string table: no ActivityManager, so no app list to report
        RunningAppCollector.reportRunningApps(RuntimeEnvironment.getApplication());
    }
}
