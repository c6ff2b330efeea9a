/*
 * Holds the registration settings; each setter stores its value unchanged with no checks, and
 * every field starts null. It has the same fields as PushParamBean except pushToken and deviceId,
 * and its channel is text rather than an int.
 */
package com.calsaza.bean;

/**
 * Registration settings handed to OasGameSDKPush.registerPush. pushChannel is kept as text
 * ("0" = Firebase) and parsed by the SDK.
 */
public class PushRegisterBean {

    private String openId;
    private String pushAddress;
    private String exInfo;
    private String pushClientKey;
    private String pushId;
    /**
     * Kept as text, unlike the int in PushParamBean; a null or non-numeric value is stored as it
     * is, so only the code that parses it can reject it.
     */
    private String pushChannel;
    private String source;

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

    public String getPushChannel() {
        return pushChannel;
    }

    public void setPushChannel(String pushChannel) {
        this.pushChannel = pushChannel;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
