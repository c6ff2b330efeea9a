/*
 * Passes each ILogin call straight to the shared YIMService instance through one lazily created
 * helper, which keeps no state and adds no checks of its own.
 */
package com.renlara.voice.helper;

import com.renlara.voice.interfaces.ILogin;
import com.youme.imsdk.YIMService;

/**
 * 关于语音登录
 */
public class VoiceLoginHelper implements ILogin{

    private static VoiceLoginHelper instance;

    /**
     * Creates the helper on the first call and hands back that same object on later calls.
     */
    public static VoiceLoginHelper getInstance() {
        if (instance == null) {
            instance = new VoiceLoginHelper();
        }
        return instance;
    }
    private VoiceLoginHelper(){
    }

    @Override
    public void registerLoginListener(YIMService.LoginListener loginListener) {
        YIMService.getInstance().registerLoginListener(loginListener);
    }

    @Override
    public void login(String userId, String password, String token) {
        YIMService.getInstance().login(userId, password, token);
    }

    @Override
    public void logout() {
        YIMService.getInstance().logout();
    }
}
