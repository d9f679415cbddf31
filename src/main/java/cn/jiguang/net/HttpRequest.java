/*
 * Holds a target URL and the request headers to set, in insertion order; setting a header again
 * replaces its value.
 */
package cn.jiguang.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    final String url;
    final Map<String, String> requestProperties = new LinkedHashMap<String, String>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setRequestProperty(String key, String value) {
        requestProperties.put(key, value);
    }
}
