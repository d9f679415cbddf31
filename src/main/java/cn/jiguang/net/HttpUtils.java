/*
 * Performs a blocking HTTP GET with HttpURLConnection and returns the status code together with
 * the whole body as bytes. httpGet copies each named request property into a header and picks the
 * normal or error stream by status code. It drains that stream through readInputStream and closes
 * both the stream and the connection in finally blocks, so neither leaks when reading throws.
 */
package cn.jiguang.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpUtils {

    private HttpUtils() {
    }

    // GETs the request's URL with its properties as headers and reads the whole answer.
    public static HttpResponse httpGet(Context context, HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            for (Map.Entry<String, String> property : request.requestProperties.entrySet()) {
                // a header without a name can't be sent: servers refuse the request
                if (property.getKey() != null && property.getKey().length() > 0) {
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            int responseCode = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream. getErrorStream can
            // return null when the server sent no body, which leaves body null.
            InputStream stream = responseCode < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            byte[] body = null;
            if (stream != null) {
                try {
                    body = readInputStream(stream);
                } finally {
                    stream.close();
                }
            }
            return new HttpResponse(responseCode, body);
        } finally {
            // Runs on every path, including an IOException thrown by getResponseCode or by
            // reading.
            connection.disconnect();
        }
    }

    /**
     * Reads to end of stream in 4096-byte chunks. An empty stream gives an empty array, not null,
     * and the caller stays responsible for closing the stream.
     */
    public static byte[] readInputStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = stream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
