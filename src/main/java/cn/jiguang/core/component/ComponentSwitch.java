/*
 * Applies one enabled state to three components in turn through PackageManager.
 */
package cn.jiguang.core.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

public final class ComponentSwitch {

    private ComponentSwitch() {
    }

    // Enables or disables the SDK's service and receivers.
    public static void setEnabled(Context context, boolean enabled) {
        // Sets an explicit state in both directions, so enabling never falls back to the
        // manifest's default.
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        PackageManager packageManager = context.getPackageManager();
        Class<?>[] components = {PushService.class, PushReceiver.class, AlarmReceiver.class};
        for (Class<?> component : components) {
            // DONT_KILL_APP keeps the app's process running while component states change.
            packageManager.setComponentEnabledSetting(new ComponentName(context, component), state, PackageManager.DONT_KILL_APP);
        }
    }
}
