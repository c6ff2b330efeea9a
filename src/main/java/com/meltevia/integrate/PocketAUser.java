/*
 * Forwards the adapter's user operations to the PocketSDK singleton. Login, account binding, the
 * floating view, the personal center, customer service, evaluation, game events and login success
 * each go through unchanged, with the same Activity and arguments. Exit, extra-data submission,
 * unbinding, account-update notice and the achievement system have empty bodies, so they do
 * nothing here. The class holds no state of its own.
 */
package com.meltevia.integrate;

import android.app.Activity;

import com.meltevia.integrate.adapter.PocketUserAdapter;
import com.meltevia.integrate.bean.AchievementParams;
import com.meltevia.integrate.bean.CustomerServiceParam;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.integrate.callback.LoginExCallback;
import com.meltevia.integrate.sdk.PocketSDK;

public class PocketAUser extends PocketUserAdapter {

    @Override
    public void init(Activity context, SDKConfigData data) {
        PocketSDK.getInstance().initSDK(context, data);
    }

    @Override
    public void autoLogin(Activity context) {
        PocketSDK.getInstance().autoLogin(context);
    }

    @Override
    public void showLogin(Activity context, int type) {
        PocketSDK.getInstance().showLogin(context, type);
    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void submitExtraData(Activity activity, SubmitExtraDataParams params) {

    }

    @Override
    public void setFloatVisible(Activity activity, boolean isVisible) {
        PocketSDK.getInstance().setFloatVisible(activity, isVisible);
    }

    @Override
    public void bindAccount(Activity activity, int bindType) {
        PocketSDK.getInstance().bindAccount(activity, bindType);
    }

    @Override
    public void unBindAccount(Activity activity, int bindType) {

    }

    @Override
    public void updateAccSuccess() {

    }

    @Override
    public void openPersonalCenter(Activity activity, String extrInfo) {
        PocketSDK.getInstance().openPersonalCenter(activity, extrInfo);
    }

    @Override
    public void openAchievementSystem(Activity activity, AchievementParams params) {

    }

    @Override
    public void openCustomerService(Activity activity, CustomerServiceParam params) {
        PocketSDK.getInstance().openCustomerService(activity, params);
    }

    @Override
    public void openEvaluationSystem(Activity activity, String extrInfo) {
        PocketSDK.getInstance().openEvaluationSystem(activity, extrInfo);
    }

    @Override
    public void gameEvent(Activity activity, SubmitExtraDataParams params, String info) {
        PocketSDK.getInstance().gameEvent(activity, params, info);
    }

    @Override
    public void loginSuccess(LoginResult result, LoginExCallback callback) {
        PocketSDK.getInstance().loginSuccess(result, callback);
    }
}
