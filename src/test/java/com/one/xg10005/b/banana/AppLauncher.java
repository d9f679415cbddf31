package com.one.xg10005.b.banana;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.k3kj.zhushou.R;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host, as Android would: the manifest's launcher activity first, then each
 * screen the app opens, printing what each shows. The stand-in server (stubs/StubServer) answers from the data file
 * named by -Dstub.data (default stubs/data.json); -Dstub.data=none starts no server. Run it with
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dstub.data=stubs/web.json]
 * The static helpers serve the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String data = System.getProperty("stub.data", "stubs/data.json");
        StubServer stub = "none".equals(data) ? null : new StubServer(0, new File(data));
        if (stub != null) {
            stub.useAsProxy();
        } else {
            StubServer.proxyAt(freePort());
        }
        Context context = RuntimeEnvironment.getApplication();
        Activity screen = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent next = awaitNextActivity(screen);
        System.out.println("== " + screen.getClass().getName());
        if (next == null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println("(opens " + next.getComponent().getClassName() + ")");
        screen = start(next);
        if (screen instanceof com.zalnorex.caifuw.NativeActivity) {
            awaitRows(screen);
            print(screen);
            View firstRow = ((RecyclerView) screen.findViewById(R.id.rcy_tab11)).getChildAt(0);
            if (firstRow != null) {
                System.out.println("(tap on the first row)");
                firstRow.performClick();
                screen = start(shadowOf(screen).getNextStartedActivity());
                awaitRows(screen);
                print(screen);
            }
        } else {
            print(screen);
        }
        if (stub != null) {
            stub.stop();
        }
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as Android would. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the activity starts another one (returned) or shows a toast (null), for 10 s at most. */
    public static Intent awaitNextActivity(Activity activity) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || ShadowToast.getLatestToast() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen and no toast after 10 s");
    }

    /** Runs the main looper until the screen's list has rows or a toast shows, for 10 s at most. */
    public static RecyclerView awaitRows(Activity activity) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcy_tab11);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The texts that a view and its children show, in order, separated by spaces. */
    public static String texts(View view) {
        if (view instanceof WebView) {
            return "WebView " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder line = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    line.append(line.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return line.toString();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rcy_tab11);
        if (list == null) {
            System.out.println(texts(screen.getWindow().getDecorView()));
            return;
        }
        System.out.println(texts(screen.findViewById(R.id.toolbar)));
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + texts(list.getChildAt(i)));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
