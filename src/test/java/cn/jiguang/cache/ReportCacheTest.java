/*
 * Drives ReportCache's caching entry points against a local HttpServer that counts requests, and
 * checks that with no network seen and no stored uid nothing reaches the server. setUp points
 * ShareCache's report URL at that server and resets the static cachedData. It also swaps the
 * default uncaught exception handler, so a failure on a background executor thread is recorded in
 * thrown instead of being lost. tearDown restores that handler and stops the server.
 */
package cn.jiguang.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.jiguang.storage.ShareCache;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The string tables are blank: DeviceHelper looks up no connectivity service (so no network is seen), the cache
// file has no name and ShareCache keeps no uid, so reports stop before ReportSender.
@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest {
    /**
     * Filled by the replacement default handler; any entry means a background task threw.
     */
    private final List<Throwable> thrown = new ArrayList<Throwable>();
    private final List<Integer> results = new ArrayList<Integer>();
    private Thread.UncaughtExceptionHandler previous;
    private HttpServer server;
    /**
     * Raised on the server's own thread by each request; both tests expect it to stay 0.
     */
    private int requests;
    private Context context;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        ShareCache.init(context);
        // Port 0 lets the system choose a free port, which is read back for the report URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests++;
                // A length of -1 sends the headers with no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        ShareCache.putReportUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        // cachedData is static and outlives a test, so it is cleared before each one.
        ReportCache.cachedData = null;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                thrown.add(e);
            }
        });
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        server.stop(0);
    }

    @Test
    public void cachedReportsWaitWhileNoNetworkIsSeen() throws Exception {
        ReportCache.cacheArray(context, new JSONArray().put(new JSONObject().put("a", 1)).put(new JSONObject()));
        ReportCache.cacheObject(context, new JSONObject().put("b", 2));
        // Waits up to 10 s for an empty task on the private writeExecutor, so the assertions run
        // only after that executor has reached it.
        Field field = ReportCache.class.getDeclaredField("writeExecutor");
        field.setAccessible(true);
        ((ExecutorService) field.get(null)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        assertEquals(0, thrown.size());
        // The cached array and object left nothing in cachedData and caused no request.
        assertNull(ReportCache.cachedData);
        assertEquals(0, requests);
    }

    @Test
    public void callbackGetsMinusOneWithoutUidOrData() throws Exception {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(int result) {
                results.add(result);
            }
        };
        ShareCache.saveRecord(context, 42L, "key"); // uid and key share the blank key: the key stays
        assertEquals(0L, ShareCache.getUid(context));
        // Both a non-empty and an empty array give -1. The callback runs before
        // cacheArrayWithCallback returns, because results is checked at once without waiting.
        ReportCache.cacheArrayWithCallback(context, new JSONArray().put(new JSONObject().put("a", 1)), callback);
        ReportCache.cacheArrayWithCallback(context, new JSONArray(), callback);
        assertEquals(2, results.size());
        assertEquals(Integer.valueOf(-1), results.get(0));
        assertEquals(Integer.valueOf(-1), results.get(1));
        assertEquals(0, requests);
    }
}
