/*
 * Immutable value holding three device id strings, with getters and an emptiness check.
 */
package cn.jiguang.core.cache;

import cn.jiguang.app.StringUtils;

// The device ids stored when the device was registered.
public final class DeviceRecord {

    private final String imei;
    private final String androidId;
    private final String mac;

    public DeviceRecord(String imei, String androidId, String mac) {
        this.imei = imei;
        this.androidId = androidId;
        this.mac = mac;
    }

    /**
     * True only when all three ids are null or empty; a single id with text makes the record
     * non-empty.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(imei) && StringUtils.isEmpty(androidId) && StringUtils.isEmpty(mac);
    }

    public String getImei() {
        return imei;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getMac() {
        return mac;
    }
}
