/*
 * Holds the parameters of one push registration, with no checks in its getters and setters, so
 * unset strings stay null and pushChannel starts at 0. It carries the same fields as
 * PushRegisterBean plus the push token and device id, and it keeps the channel as an int rather
 * than text.
 */
package com.calsaza.bean;

/**
 * The parameters of the current push registration, as sent to the push server.
 */
public class PushParamBean {

    private String openId;
    private String pushAddress;
    private String exInfo;
    private String pushClientKey;
    private String pushId;
    /**
     * An unset channel reads as 0, the same number as the text "0" that PushRegisterBean documents
     * as Firebase.
     */
    private int pushChannel;
    private String source;
    /**
     * These last two fields exist only here, not in PushRegisterBean.
     */
    private String pushToken;
    private String deviceId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPushAddress() {
        return pushAddress;
    }

    public void setPushAddress(String pushAddress) {
        this.pushAddress = pushAddress;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public String getPushClientKey() {
        return pushClientKey;
    }

    public void setPushClientKey(String pushClientKey) {
        this.pushClientKey = pushClientKey;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    public void setPushChannel(int pushChannel) {
        this.pushChannel = pushChannel;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Every field except the client key is printed, including the push token and device id, and
     * null fields appear as "null".
     */
    @Override
    public String toString() {
        // The client key is left out of the log line.
        return "PushParamBean{openId=" + openId + ", pushAddress=" + pushAddress + ", exInfo=" + exInfo
                + ", pushId=" + pushId + ", pushChannel=" + pushChannel + ", source=" + source
                + ", pushToken=" + pushToken + ", deviceId=" + deviceId + "}";
    }
}
