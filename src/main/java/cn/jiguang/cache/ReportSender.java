/*
 * Sends one JSON report by HTTP POST, gzip-compressed on request, and turns the outcome into an
 * int result.
 */
package cn.jiguang.cache;

import android.content.Context;

import cn.jiguang.app.StringUtils;
import cn.jiguang.log.Logger;
import cn.jiguang.storage.ShareCache;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

// posts a report to the report URL; answers the HTTP status, -2 when there is no usable URL, -1 when sending failed
public class ReportSender {
    private static final String TAG = ReportSender.class.getSimpleName();

    public static int send(Context context, JSONObject report, boolean gzip) {
        // The URL comes from ShareCache through ReportCache.setBaseUrl; an empty or null result
        // returns before any connection is opened.
        String url = ReportCache.setBaseUrl(ShareCache.getReportUrl());
        if (StringUtils.isEmpty(url)) {
            return -2;
        }
        HttpURLConnection connection = null;
        try {
            URLConnection opened = new URL(url).openConnection();
            // A URL whose scheme does not give an HttpURLConnection is treated as unusable.
            if (!(opened instanceof HttpURLConnection)) {
                return -2;
            }
            connection = (HttpURLConnection) opened;
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (gzip) {
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream out = connection.getOutputStream();
            if (gzip) {
                // Closing the GZIP stream writes its trailer, so close must come before
                // getResponseCode or the body would be incomplete.
                out = new GZIPOutputStream(out);
            }
            out.write(report.toString().getBytes("UTF-8"));
            out.close();
            // Any status is returned as is, 4xx and 5xx included; a connect or read timeout lands
            // in the IOException branch.
            int code = connection.getResponseCode();
            Logger.debug(TAG, "report sent, status " + code);
            return code;
        } catch (MalformedURLException e) {
            Logger.warn(TAG, "bad report url " + url);
            return -2;
        } catch (IOException e) {
            Logger.debug(TAG, "report not sent", e);
            return -1;
        } finally {
            // connection is set only after the cast, so the early non-HTTP return has nothing to
            // disconnect.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
