/*
 * Receives voice events: login and logout results, incoming messages, and the results of sending,
 * downloading and stopping speech. Most arguments are boxed types, so they can carry null.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.VoiceMessage;

public interface VoiceCallback {
    void loginCallback(String userId, Integer errorCode);

    void logoutCallback();

    void receiveVoiceMsg(VoiceMessage message);

    void onSendAudioMessageCallBack(Long msgId, Integer status, String filePath, String text, Integer duration, Integer chatType, Boolean appendOrder, Integer contentType, Long contentId);

    void onDownloadCallBack(Integer status, VoiceMessage message, String url);

    void OnStopAudioSpeechStatusCallBack(Integer status, Long msgId, String filePath, Integer duration, Integer audioSampleType, String appContentJson, String text);

    void onDownloadByUrlCallBack(Integer status, String message, String url);
}
