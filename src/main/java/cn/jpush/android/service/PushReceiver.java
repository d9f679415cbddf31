package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.log.Logger;

// Receives the SDK's broadcasts and the click on the notification DeviceHelper.showNotification posts.
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("PushReceiver", "onReceive: " + intent.getAction());
    }
}
