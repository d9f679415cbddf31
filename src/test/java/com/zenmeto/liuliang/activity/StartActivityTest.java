package com.zenmeto.liuliang.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.one.xg10005.b.banana.AppLauncher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private StubServer stub;

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
        }
    }

    private static File apps(String apps) throws Exception {
        File file = File.createTempFile("apps", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), ("{\"apps\":{" + apps + "}}").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private Intent route(String apps) throws Exception {
        stub = new StubServer(0, apps(apps));
        stub.useAsProxy();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = AppLauncher.awaitNextActivity(start);
        assertEquals(true, start.isFinishing());
        return next;
    }

    @Test
    public void showurlOneOpensTheWebPage() throws Exception {
        Intent next = route("\"YOUR_APP_ID\":{\"showurl\":\"1\",\"url\":\"http://m.draw-results.example/index.html\"}");
        // The init answer comes over TLS.
        assertEquals("https://lottery-server.example/Lottery_server/get_init_data.php", stub.requests().get(0));
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.draw-results.example/index.html", next.getStringExtra("url"));
        Activity web = AppLauncher.start(next);
        assertEquals("http://m.draw-results.example/index.html",
                shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void otherAnswersOpenTheNativeScreen() throws Exception {
        String nativeScreen = "com.zalnorex.caifuw.NativeActivity";
        assertEquals(nativeScreen, route("\"YOUR_APP_ID\":{\"showurl\":\"0\",\"url\":\"http://x.example/\"}").getComponent().getClassName());
        stub.stop();
        // An unknown appid gets rt_code 404 from the server.
        assertEquals(nativeScreen, route("\"OTHER_APP\":{\"showurl\":\"1\",\"url\":\"http://x.example/\"}").getComponent().getClassName());
        stub.stop();
        // Data that is not an app record.
        assertEquals(nativeScreen, route("\"YOUR_APP_ID\":\"1\"").getComponent().getClassName());
    }

    @Test
    public void noAnswerWarnsAndAsksAgain() throws Exception {
        int port = AppLauncher.freePort();
        StubServer.proxyAt(port);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(AppLauncher.awaitNextActivity(start));
        assertEquals("无法获取数据，请检查网络...", ShadowToast.getTextOfLatestToast());
        // It waits three seconds before asking again, so the clock standing still brings no second warning.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        stub = new StubServer(port, apps("\"YOUR_APP_ID\":{\"showurl\":\"0\"}"));
        ShadowToast.reset();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            next = AppLauncher.awaitNextActivity(start);
            ShadowToast.reset();
        }
        assertEquals("com.zalnorex.caifuw.NativeActivity", next.getComponent().getClassName());
    }

    @Test
    public void closingTheStartScreenStopsAsking() throws Exception {
        int port = AppLauncher.freePort();
        StubServer.proxyAt(port);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        assertNull(AppLauncher.awaitNextActivity(controller.get()));
        controller.pause().stop().destroy();
        stub = new StubServer(port, apps("\"YOUR_APP_ID\":{\"showurl\":\"0\"}"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals(0, stub.requests().size());
    }
}
