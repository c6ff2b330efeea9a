/*
 * Defines the user-side hooks MelteviaSDK calls with the current activity; a subclass created by
 * AdapterManager replaces them, and MelteviaSDK falls back to this base class when none is loaded.
 */
package com.meltevia.integrate.adapter;

import android.app.Activity;

import com.meltevia.integrate.bean.AchievementParams;
import com.meltevia.integrate.bean.CustomerServiceParam;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.integrate.callback.LoginExCallback;

/**
 * Base for user adapters: every hook is a no-op, so subclasses override only what they need.
 */
public class PocketUserAdapter {

    /**
     * data is null when MelteviaSDK.getData could not read the properties file, so an override
     * must handle that case.
     */
    public void init(Activity activity, SDKConfigData data) {
    }

    public void autoLogin(Activity activity) {
    }

    /**
     * type comes straight from MelteviaSDK.showLogin; this class gives it no meaning.
     */
    public void showLogin(Activity activity, int type) {
    }

    public void exit(Activity activity) {
    }

    public void submitExtraData(Activity activity, SubmitExtraDataParams params) {
    }

    public void setFloatVisible(Activity activity, boolean isVisible) {
    }

    /**
     * bindType comes straight from MelteviaSDK.bindAccount; this class gives it no meaning.
     */
    public void bindAccount(Activity activity, int bindType) {
    }

    public void unBindAccount(Activity activity, int bindType) {
    }

    public void updateAccSuccess() {
    }

    public void openPersonalCenter(Activity activity, String extrInfo) {
    }

    public void openAchievementSystem(Activity activity, AchievementParams params) {
    }

    public void openCustomerService(Activity activity, CustomerServiceParam params) {
    }

    public void openEvaluationSystem(Activity activity, String extrInfo) {
    }

    public void gameEvent(Activity activity, SubmitExtraDataParams params, String info) {
    }

    public void loginSuccess(LoginResult result, LoginExCallback callback) {
    }
}
