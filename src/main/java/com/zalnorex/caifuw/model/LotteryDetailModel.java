/*
 * A plain bean with getters and setters for three strings. Nothing checks the values, so
 * lotteryNumber can be null or text that is not comma-separated.
 */
package com.zalnorex.caifuw.model;

/**
 * One draw of a lottery: its issue, draw time and comma-separated numbers.
 */
public class LotteryDetailModel {
    private String issue;
    private String htime;
    private String lotteryNumber;

    public String getIssue() {
        return issue;
    }

    public String getHtime() {
        return htime;
    }

    public String getLotteryNumber() {
        return lotteryNumber;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setHtime(String htime) {
        this.htime = htime;
    }

    public void setLotteryNumber(String lotteryNumber) {
        this.lotteryNumber = lotteryNumber;
    }
}
