package com.zenmeto.liuliang.bean;

/**
 * The decoded init data: showurl "1" with a url opens that page instead of the native screens.
 */
public class DataBean {
    private String showurl;
    private String url;

    public String getShowurl() {
        return showurl;
    }

    public String getUrl() {
        return url;
    }
}
