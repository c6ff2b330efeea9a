/*
 * Obtains a Firebase token and registers it with the SDK backend, running each request on the
 * IntentService worker thread. The token comes from the "newToken" extra when that is present;
 * otherwise it is fetched from FirebaseInstanceId. registerEndpoint first passes the token to the
 * host app's callback. It then sends the token only when a stored key built from the SDK version,
 * the language and the token has changed, and clears that key on failure so a later run retries.
 * On Android O and later, onCreate makes the service a foreground service so the
 * startForegroundService call in MyGcmListenerService is honoured.
 */
package com.lannorio.sdk.base.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.sdk.callback.RequestCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.GameConfig;
import com.lannorio.sdk.base.util.HashUtils;
import com.lannorio.sdk.base.util.SdkConfig;

/**
 * 注册推送的Service
 */
public class RegistrationIntentService extends IntentService {

    /**
     * Assigned in registerEndpoint and read again by the request callbacks, which may run after
     * that method has returned.
     */
    private SharedPreferences sharedPreferences = null;

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting with Android O a service launched by startForegroundService must call
        // startForeground, which needs a notification channel to exist first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Default Channel",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);

                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setAutoCancel(true)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .build();

                // The notification id 101 has to be non-zero for startForeground to accept it.
                startForeground(101, notification);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null && intent.getExtras() != null) {
            // A missing extra defaults to "", so the empty check below sends it to the Firebase
            // lookup instead.
            String newToken = intent.getExtras().getString("newToken", "");
            BaseUtils.logDebug("RegIntentService", "接收到的new token = " + newToken);
            if(!TextUtils.isEmpty(newToken)) {
                registerEndpoint(newToken);

                // A token delivered in the intent is used as it is, and the lookup is skipped.
                return;
            }
        }
        // The lookup is asynchronous, and its listener runs when the task completes, which can be
        // after onHandleIntent has returned.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            BaseUtils.logDebug("RegIntentService", "getInstanceId failed. \n" + task.getException());
                        } else {
                            try {
                                // getResult can throw even though the task succeeded, so any
                                // failure here is caught and only logged.
                                String token = task.getResult().getToken();
                                BaseUtils.logDebug("RegIntentService", "通过API获取token = " + token);
                                registerEndpoint(token);
                            } catch (Exception e) {
                                BaseUtils.logDebug("RegIntentService", "Failed to complete token refresh. " + (e.getMessage() != null ? e.getMessage() : ""));
                            }
                        }
                    }
                });
    }

    /**
     * Registration is skipped when the token is empty, so no callback or request is made.
     */
    private void registerEndpoint(String token) {
        if (TextUtils.isEmpty(token)) {
            BaseUtils.logDebug("RegIntentService", "token is null, 不进行订阅");
            return;
        }
        // 返回接入方更新的token
        if (SdkConfig.platformInterface != null) {
            // The host app is given every non-empty token, even when the backend request below is
            // skipped as a duplicate.
            SdkConfig.platformInterface.deviceTokenCallback(token);
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String lastEndpointString = sharedPreferences.getString("endpointarn_firebase", null);

        // The key changes when the SDK version or the language changes, even if the token does
        // not. For example, a switch from "en" to "fr" gives a different hash prefix, so the same
        // token is sent again.
        String endpointString = HashUtils.hash(BaseUtils.getSdkVersion() + GameConfig.getInstance().language) + token;
        // The compare ignores case. A null or empty stored value, as left by a failed request,
        // always leads to a new registration.
        if (TextUtils.isEmpty(lastEndpointString) || !lastEndpointString.equalsIgnoreCase(endpointString)) {
            // The key is saved before the request is made, so repeat calls with the same token
            // send no second request while the first one is pending.
            sharedPreferences.edit().putString("endpointarn_firebase", endpointString).apply();
            com.lannorio.sdk.base.request.OrderManager.getInstance().registerToken(token, new RequestCallback() {
                @Override
                public void success(Object data, String errorCodeStr, String message) {

                }

                @Override
                public void exception(Exception e) {
                    // Clearing the key to "" makes the empty check pass on the next run, so the
                    // token is sent again.
                    sharedPreferences.edit().putString("endpointarn_firebase", "").apply();
                }

                @Override
                public void fail(String errorCodeStr, String message) {
                    // A server-reported failure is handled the same way as an exception.
                    sharedPreferences.edit().putString("endpointarn_firebase", "").apply();
                }
            });
        }
    }

}
