/*
 * A mutable holder for a push message's id, type, state, show flag, content, start time and expiry
 * time. It is filled through setters only and declares no getters. No setter checks its value, so
 * any int or long is stored as given.
 */
package cn.jpush.android.data;

public final class MessageRecord {

    private long recordId;
    private int pushType;
    private int pushState;
    private int isShow;
    private String msgContent;
    private long expireTime;
    private long startTime;

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
