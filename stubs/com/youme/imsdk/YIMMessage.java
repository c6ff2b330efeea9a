/* Stand-in for the YouMe IM SDK's YIMMessage: one message as the stand-in YIMService stores and
   delivers it. */
package com.youme.imsdk;

public class YIMMessage {
    private long messageID;
    private int chatType;
    private int createTime;
    private String senderID;
    private String receiveID;
    private YIMMessageBodyAudio body;

    YIMMessage(long messageID, int chatType, int createTime, String senderID, String receiveID,
               YIMMessageBodyAudio body) {
        this.messageID = messageID;
        this.chatType = chatType;
        this.createTime = createTime;
        this.senderID = senderID;
        this.receiveID = receiveID;
        this.body = body;
    }

    public long getMessageID() {
        return messageID;
    }

    public int getChatType() {
        return chatType;
    }

    public int getCreateTime() {
        return createTime;
    }

    public String getSenderID() {
        return senderID;
    }

    public String getReceiveID() {
        return receiveID;
    }

    public Object getMessageBody() {
        return body;
    }
}
