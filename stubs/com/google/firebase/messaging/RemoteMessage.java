/* Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message with an id, an optional
   notification body and a data map. */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private String messageId;
    private Notification notification;
    private Map<String, String> data;

    public String getMessageId() {
        return messageId;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private String body;

        public String getBody() {
            return body;
        }
    }
}
