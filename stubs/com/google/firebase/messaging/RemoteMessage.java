/* Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message with an id, an optional
   notification body and a data map. */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(String messageId, String body, Map<String, String> data) {
        this.messageId = messageId;
        this.notification = body == null ? null : new Notification(body);
        this.data = data == null ? new HashMap<String, String>() : data;
    }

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
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
