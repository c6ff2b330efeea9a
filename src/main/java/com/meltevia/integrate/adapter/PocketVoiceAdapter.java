package com.meltevia.integrate.adapter;

import android.app.Activity;

import com.meltevia.integrate.callback.VoiceCallback;

/**
 * Base for voice adapters: every hook is a no-op, so subclasses override only what they need.
 */
public class PocketVoiceAdapter {

    public void initVoice(Activity activity, VoiceCallback voiceCallback) {
    }

    public void login(String userId, String password, String token) {
    }

    public void logout() {
    }

    public void startRecordAudio(String chatRoomId, int audioLevel) {
    }

    public void stopAndSendAudio(String extraText) {
    }

    public void cancelRecordAudio() {
    }

    public void startAudioSpeech(boolean translate) {
    }

    public void downloadAudioMessage(long recvAudioMsgId, String savePath) {
    }

    public void startPlayAudio(String localPath) {
    }

    public void stopPlayAudio() {
    }
}
