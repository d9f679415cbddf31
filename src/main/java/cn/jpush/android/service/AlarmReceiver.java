package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.app.DeviceHelper;

// The heartbeat alarm DeviceHelper.scheduleAlarm sets lands here and sets the next one.
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceHelper.scheduleAlarm(context);
    }
}
