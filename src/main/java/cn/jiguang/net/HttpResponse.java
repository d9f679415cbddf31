package cn.jiguang.net;

public class HttpResponse {
    private final int responseCode;
    private final byte[] body;

    HttpResponse(int responseCode, byte[] body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    // The body the GET read (the error body for an error code), or null when there was none.
    public byte[] getBody() {
        return body;
    }
}
