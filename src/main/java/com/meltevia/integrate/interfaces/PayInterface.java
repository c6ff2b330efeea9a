/*
 * Pay contract: start the payment a PayParams describes on an activity.
 */
package com.meltevia.integrate.interfaces;

import android.app.Activity;

import com.meltevia.integrate.bean.PayParams;

public interface PayInterface {
    void pay(Activity activity, PayParams params);
}
