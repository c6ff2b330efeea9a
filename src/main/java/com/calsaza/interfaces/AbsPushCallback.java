/*
 * Base for push event callbacks: subclasses must handle incoming messages, while registration
 * success, failure and token updates default to doing nothing.
 */
package com.calsaza.interfaces;

import android.content.Context;

import com.calsaza.bean.Notifier;
import com.calsaza.bean.PushParamBean;

public abstract class AbsPushCallback {

    public abstract void onMessageReceived(Context context, Notifier notifier);

    public void onRegisterSuccess(String token){}

    public void onRegisterFail(String errMsg){}

    public void updateToken(PushParamBean paramBean){}

}
