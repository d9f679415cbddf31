package cn.jiguang.app;

import android.content.Context;
import android.widget.Toast;

// Shows the tip as a toast; DeviceHelper posts it to the main thread.
public final class PushStartRunnable implements Runnable {
    private final Context context;
    private final String tip;

    public PushStartRunnable(Context context, String tip) {
        this.context = context;
        this.tip = tip;
    }

    @Override
    public void run() {
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }
}
