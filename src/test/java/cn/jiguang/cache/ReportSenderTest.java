/*
 * Checks ReportSender.send against a local HttpServer: it posts the JSON report to the URL stored
 * in ShareCache and returns the HTTP status, or a negative code when it cannot send. The handler
 * unwraps gzip bodies, records the method and body, and answers 200 on /report and 500 on any
 * other path. Each test therefore chooses the status by the path it stores.
 */
package cn.jiguang.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.jiguang.storage.ShareCache;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {
    private final List<String> received = new ArrayList<String>();
    private HttpServer server;
    private String root;
    private Context context;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        ShareCache.init(context);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                // Only gzip-encoded bodies are unwrapped, so the sends made with true and with
                // false compare as the same plain JSON text.
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                received.add(exchange.getRequestMethod() + " " + new String(in.readAllBytes(), "UTF-8"));
                // Any path but /report gets 500, which the third send returns.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/report") ? 200 : 500, -1);
                exchange.close();
            }
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postsTheReportToTheStoredUrlAndReturnsTheStatus() throws Exception {
        JSONObject report = new JSONObject().put("n", 1);
        ShareCache.putReportUrl(root + "/report");
        // send returns the status itself: 200 for /report with both flag values, then 500 for
        // /broken.
        assertEquals(200, ReportSender.send(context, report, true));
        assertEquals(200, ReportSender.send(context, report, false));
        ShareCache.putReportUrl(root + "/broken");
        assertEquals(500, ReportSender.send(context, report, true));
        List<String> expected = new ArrayList<String>();
        // All three sends arrive, the 500 one too, each as a POST of the compact JSON {"n":1}.
        for (int i = 0; i < 3; i++) {
            expected.add("POST {\"n\":1}");
        }
        assertEquals(expected, received);
    }

    @Test
    public void returnsNegativeCodesWhereItCannotSend() throws Exception {
        JSONObject report = new JSONObject().put("n", 1);
        ShareCache.putReportUrl("");
        // An empty URL and one without a scheme both give -2, and neither makes a request.
        assertEquals(-2, ReportSender.send(context, report, true));
        ShareCache.putReportUrl("no scheme");
        assertEquals(-2, ReportSender.send(context, report, true));
        // Binding and then closing a socket leaves a loopback port with nothing listening, so the
        // connection is refused and send gives -1.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        ShareCache.putReportUrl("http://127.0.0.1:" + closed.getLocalPort() + "/report");
        assertEquals(-1, ReportSender.send(context, report, true));
        // None of the failed sends reached the server.
        assertEquals(0, received.size());
    }
}
