package com.zalnorex.caifuw;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.k3kj.zhushou.R;
import com.one.xg10005.b.banana.AppLauncher;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native screens against the stand-in server's stubs/data.json. */
@RunWith(RobolectricTestRunner.class)
public class LotteryScreensTest {
    private StubServer stub;

    @Before
    public void startStub() throws Exception {
        stub = new StubServer(0, new File("stubs/data.json"));
        stub.useAsProxy();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    private static Activity detail(String id) throws Exception {
        Intent intent = new Intent().setClassName("com.one.xg10005.b.banana", TabOneDetailActivity.class.getName());
        return AppLauncher.start(intent.putExtra("id", id));
    }

    @Test
    public void listShowsEachLotteryLatestDrawAndOpensItsDraws() throws Exception {
        Activity list = Robolectric.buildActivity(NativeActivity.class).setup().get();
        RecyclerView rows = AppLauncher.awaitRows(list);
        // 半全场 has no draw, so five lotteries show.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("双色球 2026145期 2026-12-15 21:15 03 07 12 19 25 31 09", AppLauncher.texts(rows.getChildAt(0)));
        assertEquals(R.mipmap.ssq, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_pic1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.threed, shadowOf(((ImageView) rows.getChildAt(1).findViewById(R.id.iv_pic1)).getDrawable()).getCreatedFromResId());

        rows.getChildAt(1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TabOneDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void detailListsTheDrawsNewestFirstAndClosesByItsArrow() throws Exception {
        Activity screen = detail("1");
        RecyclerView rows = AppLauncher.awaitRows(screen);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("第2026145期 2026-12-15 21:15 03 07 12 19 25 31 09", AppLauncher.texts(rows.getChildAt(0)));
        assertEquals("第2026143期 2026-12-10 21:15 02 09 14 21 27 33 05", AppLauncher.texts(rows.getChildAt(2)));
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        assertEquals("开奖", AppLauncher.texts(toolbar));
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyAnswerSaysThereIsNoData() throws Exception {
        Activity screen = detail("6");
        AppLauncher.awaitRows(screen);
        assertEquals("暂时没有数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServerBothScreensWarn() throws Exception {
        stub.stop();
        StubServer.proxyAt(AppLauncher.freePort());
        AppLauncher.awaitRows(Robolectric.buildActivity(NativeActivity.class).setup().get());
        assertEquals("无法获取数据，请检查网络...", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        AppLauncher.awaitRows(detail("1"));
        assertEquals("无法获取数据，请检查网络...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshEndsAfterASecond() throws Exception {
        Activity screen = detail("2");
        AppLauncher.awaitRows(screen);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.sr2);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertTrue(refresh.isRefreshing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(refresh.isRefreshing());
        assertEquals("已经是最新数据了", ShadowToast.getTextOfLatestToast());
    }
}
