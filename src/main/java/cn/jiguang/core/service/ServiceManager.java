/*
 * Single shared instance whose reset stops the push service and then calls
 * DeviceHelper.cancelAlarm with the same Context.
 */
package cn.jiguang.core.service;

import android.content.Context;
import android.content.Intent;

import cn.jiguang.app.DeviceHelper;
import cn.jpush.android.service.PushService;

public final class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return instance;
    }

    // Stops the push service and its heartbeat.
    public void reset(Context context) {
        // stopService does nothing if the service is not running, so reset can be called
        // repeatedly.
        context.stopService(new Intent(context, PushService.class));
        DeviceHelper.cancelAlarm(context);
    }
}
