package com.zenmeto.liuliang.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.one.xg10005.b.banana.AppLauncher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    }

    @Test
    public void noAnswerWarnsAndAsksAgain() throws Exception {
        int port = AppLauncher.freePort();
        AppLauncher.pointProxyAt(port);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(AppLauncher.awaitNextActivity(start));
        assertEquals("无法获取数据，请检查网络...", ShadowToast.getTextOfLatestToast());
        stub = new StubServer(port, apps("\"YOUR_APP_ID\":{\"showurl\":\"0\"}"));
        ShadowToast.reset();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            next = AppLauncher.awaitNextActivity(start);
            ShadowToast.reset();
        }
        assertEquals("com.zalnorex.caifuw.NativeActivity", next.getComponent().getClassName());
    }
}
