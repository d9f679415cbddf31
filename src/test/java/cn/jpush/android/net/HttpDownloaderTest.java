/*
 * Tests HttpDownloader's retry loops against loopback servers. serve starts an HttpServer that
 * counts requests and fails the first given number of them with 500 before sending FILE. The
 * download tests answer instead from a raw ServerSocket, or from a port with nothing listening.
 * getWithRetry is seen to stop at the first 200. When every answer fails, it makes six requests
 * with a retry count of 5 and returns the last answer.
 */
package cn.jpush.android.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.jiguang.net.HttpResponse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    private static final byte[] FILE = "file served on loopback".getBytes(StandardCharsets.UTF_8);
    /**
     * Atomic because the server or answer thread raises it while the test thread reads it.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    // Answers 500 to the first `failures` requests, then the file.
    private String serve(final int failures) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Requests 1 to failures fail; for example serve(1) fails the first request and
                // serves the second.
                boolean fail = requests.incrementAndGet() <= failures;
                // -1 means no body, while the 200 answer declares FILE's exact length.
                exchange.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : FILE.length);
                if (!fail) {
                    exchange.getResponseBody().write(FILE);
                }
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    @Test
    public void getWithRetryRetriesUntilTheFileComes() throws Exception {
        // One failure and 3 retries: the second request succeeds, so only 2 requests are made.
        HttpResponse response = HttpDownloader.getWithRetry(serve(1), 3, 200L);
        assertEquals(200, response.getResponseCode());
        assertArrayEquals(FILE, response.getBody());
        assertEquals(2, requests.get());
    }

    @Test
    public void getWithRetryGivesTheLastAnswerAfterSixTries() throws Exception {
        // Integer.MAX_VALUE failures make every request fail. The first try plus 5 retries give 6
        // requests, and the last 500 answer is returned rather than an exception.
        HttpResponse response = HttpDownloader.getWithRetry(serve(Integer.MAX_VALUE), 5, 200L);
        assertEquals(500, response.getResponseCode());
        assertEquals(6, requests.get());
    }

    @Test
    public void downloadWithRetryRetriesAnEmptyAnswer() throws Exception {
        // downloadBytes sends its (blank) header names as they are, which HttpServer refuses with 400,
        // so a plain socket answers: first an empty 200, then the file
        final ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread answers = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exactly two connections are answered: the empty reply first and the file
                    // second.
                    for (int i = 0; i < 2; i++) {
                        try (Socket client = socket.accept()) {
                            InputStream in = client.getInputStream();
                            int last = 0;
                            // Reads byte by byte, keeping the last four bytes in an int, until
                            // they equal CR LF CR LF at the end of the headers, or the stream
                            // ends; any request body is left unread.
                            for (int b; last != 0x0d0a0d0a && (b = in.read()) != -1; ) {
                                last = (last << 8) | b;
                            }
                            requests.incrementAndGet();
                            byte[] body = i == 0 ? new byte[0] : FILE;
                            OutputStream out = client.getOutputStream();
                            // Connection: close and an exact Content-Length mark where the body
                            // ends; a length of 0 gives the empty answer that must be retried.
                            out.write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + body.length + "\r\n\r\n")
                                    .getBytes(StandardCharsets.US_ASCII));
                            out.write(body);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
        answers.start();
        try {
            // The empty first body is retried after 200 ms, and the second request returns FILE.
            byte[] data = HttpDownloader.downloadWithRetry("http://127.0.0.1:" + socket.getLocalPort() + "/file", 3, 200L, 4);
            assertArrayEquals(FILE, data);
            assertEquals(2, requests.get());
        } finally {
            socket.close();
        }
    }

    @Test
    public void downloadWithRetryKeepsToTheGivenRetriesAndAttempts() throws Exception {
        // Binding and then closing leaves a loopback port where each connection is refused at
        // once.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close(); // nothing listens: each try fails at once
        final String url = "http://127.0.0.1:" + closed.getLocalPort() + "/file";
        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpDownloader.downloadWithRetry(url, 1, 200L, 2); // two rounds of two tries, 200 ms apart
            }
        });
        // Daemon, so a download still running does not keep the JVM alive after the test.
        download.setDaemon(true);
        download.start();
        // The download must have finished within 5 s, so the given retry and attempt counts bound
        // the loop.
        download.join(5000);
        assertFalse(download.isAlive());
    }
}
