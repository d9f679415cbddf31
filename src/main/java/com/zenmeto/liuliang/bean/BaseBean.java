package com.zenmeto.liuliang.bean;

/**
 * The init server's answer: rt_code "200" marks a valid answer, and data holds the base64 of a DataBean's JSON.
 */
public class BaseBean {
    private String rt_code;
    private String data;

    public String getRt_code() {
        return rt_code;
    }

    public String getData() {
        return data;
    }
}
