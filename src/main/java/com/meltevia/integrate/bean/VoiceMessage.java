/*
 * One voice chat message: chat type, creation time, message id, receiver and sender ids, and the
 * audio body. The class has setters only.
 */
package com.meltevia.integrate.bean;

public class VoiceMessage {

    private int chatType;
    private int createTime;
    private long msgId;
    private String receiveId;
    private String senderId;
    /**
     * Duration, param and text of the audio.
     */
    private MessageBodyAudio messageBody;

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setMessageBody(MessageBodyAudio messageBody) {
        this.messageBody = messageBody;
    }
}
