/*
 * Receives Firebase Cloud Messaging callbacks for the SDK. A new registration token is handed to
 * RegistrationIntentService as the "newToken" extra, and that service does the registration.
 * Incoming messages and deleted-message notices are only written to the debug log.
 */
package com.lannorio.sdk.base.service;

import android.content.Intent;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lannorio.sdk.base.util.BaseUtils;

import java.util.Map;

/**
 * 接收Firebase推送消息的service
 */
public class MyGcmListenerService extends FirebaseMessagingService {


    /**
     * 收到更新的token时，把这个token传递到本地
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        BaseUtils.logDebug("", "New token is " + token);
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("newToken", token);
        try {
            // From Android O a background service start from here can be refused, so a foreground
            // start is used; RegistrationIntentService.onCreate calls startForeground on O and
            // later to match it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception ex) {
            // A failed start is reported to Crashlytics, wrapped with the method name, and is not
            // rethrown, so the token is not passed on this time.
            Crashlytics.logException(new Exception("MyGcmListenerService.onNewToken()", ex));
        }
    }


    /**
     * 收到FCM消息
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        try {

            // Data-only messages carry no notification part, so the body is logged as null for
            // them instead of throwing.
            BaseUtils.logDebug("RegIntentService", "收到推送消息。。。。"+message.getMessageId()+"\n"+(message.getNotification() == null ? null : message.getNotification().getBody()));
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                BaseUtils.logDebug("RegIntentService", entry.getKey() + " = " + entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

        BaseUtils.logDebug("RegIntentService", "已执行onDeletedMessages。。。。");
    }

}
