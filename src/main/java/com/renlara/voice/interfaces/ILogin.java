package com.renlara.voice.interfaces;

import com.youme.imsdk.YIMService;

/**
 * 语音登录相关
 */
public interface ILogin {

    /**
     * Contract shared by VoiceManager and VoiceLoginHelper. The manager forwards every method
     * here unchanged to the helper.
     */
    public void registerLoginListener(YIMService.LoginListener loginListener);

    /**
     * 登陆
     */
    public void login(String userId, String password, String token);

    /**
     * 登出
     */
    public void logout();
}
