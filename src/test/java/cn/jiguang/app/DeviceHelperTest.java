/*
 * Robolectric tests of DeviceHelper against the test application. They cover id generation and
 * caching, permission lookup against the manifest, screen metrics, wake lock handover, alarms,
 * notifications and broadcasts. Several tests rely on DeviceHelper's lookup strings being blank,
 * so they assert that a call finds no system service and returns an empty or unchanged result. The
 * first test clears device data first so that its first call takes the generation path.
 */
package cn.jiguang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import cn.jiguang.core.SdkState;
import cn.jiguang.core.service.WakeLockHolder;
import cn.jiguang.storage.CommonInfo;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {
    /**
     * The application Robolectric builds for the test run; its manifest decides what hasPermission
     * reports.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void uniqueIdIsGeneratedOnceThenComesFromTheCache() {
        DeviceHelper.clearDeviceData(context);
        String id = DeviceHelper.getUniqueId(context);
        assertTrue(StringUtils.isValid(id));
        // idType holds the IdSource value minus one. A fresh id must therefore report GENERATED -
        // 1, and the repeated call must report CACHE - 1.
        assertEquals(IdSource.GENERATED - 1, DeviceHelper.idType);

        // Returning the same id on a second call, with no clear in between, shows that the first
        // call stored it.
        assertEquals(id, DeviceHelper.getUniqueId(context));
        assertEquals(IdSource.CACHE - 1, DeviceHelper.idType);
    }

    @Test
    public void deviceId2FindsNoUsableIdWithTheBlankTables() {
        // every id starts with one of the (blank) blocked prefixes, so none passes
        assertEquals("", DeviceHelper.getDeviceId2(context));
        // The uuid reads as "" rather than the null that CommonInfo.getUuid returns for an absent
        // key, which shows getDeviceId2 stored its empty result.
        assertEquals("", CommonInfo.getUuid(context));
    }

    @Test
    public void networkTypeIsUnknownWithoutTheServiceName() {
        // the connectivity service's name is blank: no network info, the (blank) unknown type
        assertEquals("", DeviceHelper.getNetworkType(context));
        // With no network info, the connected check returns false instead of throwing.
        assertFalse(DeviceHelper.isNetworkConnected(context));
    }

    @Test
    public void screenResolutionAndSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The resolution is width and height joined with no separator; for example, 320 and 470
        // give "320470".
        assertEquals("" + metrics.widthPixels + metrics.heightPixels, DeviceHelper.getScreenResolution(context));
        // The diagonal in inches is each side in pixels divided by its dpi, combined with hypot;
        // for example, sides of 3 and 4 inches give 5.
        double inches = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
        // The 1e-6 tolerance absorbs rounding from the float division.
        assertEquals(inches, DeviceHelper.getScreenSizeInches(context), 1e-6);
    }

    @Test
    public void permissionsAreThoseTheManifestRequests() {
        assertTrue(DeviceHelper.hasPermission(context, "android.permission.INTERNET"));
        assertFalse(DeviceHelper.hasPermission(context, "android.permission.CAMERA"));
        // A null context or an empty permission name yields false instead of throwing.
        assertFalse(DeviceHelper.hasPermission(null, "android.permission.INTERNET"));
        assertFalse(DeviceHelper.hasPermission(context, ""));
        List<String> ungranted = DeviceHelper.findUngrantedPermissions(context, new String[]{
                "android.permission.INTERNET", "android.permission.CAMERA",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_CONTACTS"});
        // The result keeps the input order and lists only the names that the manifest does not
        // request.
        assertEquals(Arrays.asList("android.permission.CAMERA", "android.permission.READ_CONTACTS"), ungranted);
    }

    @Test
    public void ungrantedPermissionsCoverAnArrayOfAnyLength() {
        // A single-entry array still yields a one-element list.
        assertEquals(Arrays.asList("android.permission.CAMERA"),
                DeviceHelper.findUngrantedPermissions(context, new String[]{"android.permission.CAMERA"}));
    }

    @Test
    public void pushRequirementsEnableTheComponentsThenFailOnTheUndefinedPermission() {
        // Reset first, so the assertion below proves that checkPushRequirements set the flag.
        SdkState.serviceInPackageProcess = false;
        // the permission it looks for is the package name plus a blank suffix, which no app defines
        assertFalse(DeviceHelper.checkPushRequirements(context));
        assertTrue(SdkState.serviceInPackageProcess);
        // The components are enabled before the permission check fails, so this side effect
        // survives a false result.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, PushService.class)));
    }

    @Test
    public void acquireWakeLockReleasesTheHeldOne() {
        PowerManager.WakeLock held = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test");
        held.acquire();
        WakeLockHolder.getInstance().setWakeLock(held);
        // acquireWakeLock releases whatever lock the holder has before trying to take a new one.
        DeviceHelper.acquireWakeLock(context);
        assertFalse(held.isHeld());
        // the power service's name is blank, so no new lock replaces it
        assertSame(held, WakeLockHolder.getInstance().getWakeLock());
    }

    @Test
    public void alarmCallsCannotReachTheAlarmService() {
        // the alarm service's name is blank: scheduleAlarm sets nothing, cancelAlarm removes nothing
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        DeviceHelper.scheduleAlarm(context);
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and above.
        PendingIntent heartbeat = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // Set directly on the AlarmManager so that cancelAlarm has an alarm it could remove.
        alarmManager.set(AlarmManager.RTC_WAKEUP, 1000L, heartbeat);
        DeviceHelper.cancelAlarm(context);
        // Still one alarm, because cancelAlarm could not reach the service.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void notificationNeedsTheDebugSignature() {
        // the app isn't signed with the debug certificate: it only logs, no notification nor toast
        DeviceHelper.showNotification(context, "tip", 1);
        // Drains posted main-thread work, so any asynchronously posted toast or notification would
        // already be visible.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void broadcastCarriesTheKeyValueToThisPackage() {
        DeviceHelper.sendBroadcastWithKey(context, "cn.test.ACTION", "k", "v");
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("cn.test.ACTION", sent.get(0).getAction());
        // The package name travels as a category, so only intent filters that declare that
        // category match.
        assertTrue(sent.get(0).hasCategory(context.getPackageName()));
        assertEquals("v", sent.get(0).getStringExtra("k"));
    }
}
