/*
 * Holds one reference for each kind of SDK callback, each with a setter and most with a getter, so
 * code can register a listener once and look it up when the matching event occurs. Every field
 * starts null and stays null until its setter runs, so a getter can return null and callers such
 * as ActivityListenerAdapter.backPressed check before invoking. Setting a callback again replaces
 * the previous one, and passing null clears it. This class only stores and returns the callbacks
 * and never invokes any of them itself.
 */
package com.meltevia.integrate.support;

import com.meltevia.integrate.callback.BackPressedCallBack;
import com.meltevia.integrate.callback.BindAccCallBack;
import com.meltevia.integrate.callback.GameExitCallBack;
import com.meltevia.integrate.callback.GameInitCallBack;
import com.meltevia.integrate.callback.GameLoginCallBack;
import com.meltevia.integrate.callback.GamePayCallBack;
import com.meltevia.integrate.callback.GameSubmitDataCallBack;
import com.meltevia.integrate.callback.MakeOrderCallBack;
import com.meltevia.integrate.callback.OpenAchievementSystemCallback;
import com.meltevia.integrate.callback.OpenCustomerServiceCallback;
import com.meltevia.integrate.callback.OpenEvaluationSystemCallback;
import com.meltevia.integrate.callback.OpenPersonalCenterCallback;
import com.meltevia.integrate.callback.RegisterPushCallBack;
import com.meltevia.integrate.callback.SDKSwitchCallBack;
import com.meltevia.integrate.callback.ScreenShotCallBack;
import com.meltevia.integrate.callback.SocialCallBack;
import com.meltevia.integrate.callback.UnBindAccCallback;
import com.meltevia.integrate.callback.VideoAdsCallBack;

/**
 * The instance the adapters consult is the one returned by IntegrateManager.getCallBackRegistry(),
 * and that lookup may itself yield null.
 */
public class CallBackRegistry {
    /**
     * Only one callback per kind is kept; a second registration overwrites the first instead of
     * adding a listener.
     */
    private GameInitCallBack gameInitCallBack;

    private GameLoginCallBack gameLoginCallBack;

    private GamePayCallBack gamePayCallBack;

    private GameSubmitDataCallBack gameSubmitDataCallBack;

    private GameExitCallBack gameExitCallBack;

    private SDKSwitchCallBack sdkSwitchCallBack;

    private BindAccCallBack bindAccCallBack;

    private UnBindAccCallback unBindAccCallback;

    private SocialCallBack socialCallBack;

    /**
     * Read by ActivityListenerAdapter.backPressed, which checks both the registry and this field
     * for null before calling it with 0.
     */
    private BackPressedCallBack backPressedCallBack;

    private OpenPersonalCenterCallback openPersonalCenterCallback;

    private OpenAchievementSystemCallback openAchievementSystemCallback;

    private OpenCustomerServiceCallback openCustomerServiceCallback;

    private OpenEvaluationSystemCallback openEvaluationSystemCallback;

    private RegisterPushCallBack registerPushCallBack;

    private MakeOrderCallBack makeOrderCallBack;

    private ScreenShotCallBack screenShotCallBack;

    private VideoAdsCallBack videoAdsCallBack;

    /**
     * Returns null until setScreenShotCallBack has been called.
     */
    public ScreenShotCallBack getScreenShotCallBack() {
        return screenShotCallBack;
    }

    public void setScreenShotCallBack(ScreenShotCallBack screenShotCallBack) {
        this.screenShotCallBack = screenShotCallBack;
    }

    public void setMakeOrderCallBack(MakeOrderCallBack makeOrderCallBack) {
        this.makeOrderCallBack = makeOrderCallBack;
    }

    public RegisterPushCallBack getRegisterPushCallBack() {
        return registerPushCallBack;
    }

    public void setRegisterPushCallBack(RegisterPushCallBack registerPushCallBack) {
        this.registerPushCallBack = registerPushCallBack;
    }

    public BackPressedCallBack getBackPressedCallBack() {
        return backPressedCallBack;
    }

    /**
     * Setting null here makes ActivityListenerAdapter.backPressed do nothing, because it skips a
     * null callback.
     */
    public void setBackPressedCallBack(BackPressedCallBack backPressedCallBack) {
        this.backPressedCallBack = backPressedCallBack;
    }

    public SocialCallBack getSocialCallBack() {
        return socialCallBack;
    }

    public void setSocialCallBack(SocialCallBack socialCallBack) {
        this.socialCallBack = socialCallBack;
    }

    public GameInitCallBack getGameInitCallBack() {
        return gameInitCallBack;
    }

    public void setGameInitCallBack(GameInitCallBack gameInitCallBack) {
        this.gameInitCallBack = gameInitCallBack;
    }

    public GameLoginCallBack getGameLoginCallBack() {
        return gameLoginCallBack;
    }

    /**
     * A later registration affects only lookups made afterwards; a caller that already fetched the
     * old callback keeps using it.
     */
    public void setGameLoginCallBack(GameLoginCallBack gameLoginCallBack) {
        this.gameLoginCallBack = gameLoginCallBack;
    }

    public GamePayCallBack getGamePayCallBack() {
        return gamePayCallBack;
    }

    public void setGamePayCallBack(GamePayCallBack gamePayCallBack) {
        this.gamePayCallBack = gamePayCallBack;
    }

    public GameSubmitDataCallBack getGameSubmitDataCallBack() {
        return gameSubmitDataCallBack;
    }

    public void setGameSubmitDataCallBack(GameSubmitDataCallBack gameSubmitDataCallBack) {
        this.gameSubmitDataCallBack = gameSubmitDataCallBack;
    }

    public GameExitCallBack getGameExitCallBack() {
        return gameExitCallBack;
    }

    public void setGameExitCallBack(GameExitCallBack gameExitCallBack) {
        this.gameExitCallBack = gameExitCallBack;
    }

    /**
     * The accessors spell SDK in capitals while the field is sdkSwitchCallBack, so lookups must
     * use getSDKSwitchCallBack.
     */
    public SDKSwitchCallBack getSDKSwitchCallBack() {
        return sdkSwitchCallBack;
    }

    /**
     * The parameter is named switchCallBack, but the assignment still targets sdkSwitchCallBack.
     */
    public void setSDKSwitchCallBack(SDKSwitchCallBack switchCallBack) {
        this.sdkSwitchCallBack = switchCallBack;
    }

    public BindAccCallBack getBindAccCallBack() {
        return bindAccCallBack;
    }

    public void setBindAccCallBack(BindAccCallBack bindAccCallBack) {
        this.bindAccCallBack = bindAccCallBack;
    }

    public UnBindAccCallback getUnBindAccCallback() {
        return unBindAccCallback;
    }

    public void setUnBindAccCallback(UnBindAccCallback unBindAccCallback) {
        this.unBindAccCallback = unBindAccCallback;
    }

    public OpenPersonalCenterCallback getOpenPersonalCenterCallback() {
        return openPersonalCenterCallback;
    }

    public void setOpenPersonalCenterCallback(OpenPersonalCenterCallback openPersonalCenterCallback) {
        this.openPersonalCenterCallback = openPersonalCenterCallback;
    }

    public OpenAchievementSystemCallback getOpenAchievementSystemCallback() {
        return openAchievementSystemCallback;
    }

    public void setOpenAchievementSystemCallback(OpenAchievementSystemCallback openAchievementSystemCallback) {
        this.openAchievementSystemCallback = openAchievementSystemCallback;
    }

    public OpenCustomerServiceCallback getOpenCustomerServiceCallback() {
        return openCustomerServiceCallback;
    }

    public void setOpenCustomerServiceCallback(OpenCustomerServiceCallback openCustomerServiceCallback) {
        this.openCustomerServiceCallback = openCustomerServiceCallback;
    }

    public OpenEvaluationSystemCallback getOpenEvaluationSystemCallback() {
        return openEvaluationSystemCallback;
    }

    public void setOpenEvaluationSystemCallback(OpenEvaluationSystemCallback openEvaluationSystemCallback) {
        this.openEvaluationSystemCallback = openEvaluationSystemCallback;
    }

    public void setVideoAdsCallBack(VideoAdsCallBack videoAdsCallBack){
        this.videoAdsCallBack = videoAdsCallBack;
    }

    public VideoAdsCallBack getVideoAdsCallBack(){
        return videoAdsCallBack;
    }
}
