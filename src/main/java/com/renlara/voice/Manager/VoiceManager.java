/*
 * Facade over the voice SDK that routes login and logout to VoiceLoginHelper, and chat-room,
 * recording, playback and download calls to VoiceMessageHelper. Speech recognition goes straight
 * to YIMService. One shared instance holds the activity it was created with, and only initVoice
 * uses it, handing it to YIMService.init.
 */
package com.renlara.voice.Manager;

import android.app.Activity;

import com.renlara.voice.helper.VoiceLoginHelper;
import com.renlara.voice.helper.VoiceMessageHelper;
import com.renlara.voice.interfaces.ILogin;
import com.renlara.voice.interfaces.IMessage;
import com.youme.imsdk.YIMService;

public class VoiceManager implements ILogin,IMessage{
    private static VoiceManager instance;
    /**
     * Set only by the constructor, so it is the activity passed to the first getInstance call, and
     * initVoice is its only reader.
     */
    private Activity activity;

    private VoiceManager(Activity activity) {
        this.activity=activity;
    }

    /**
     * Creates the instance lazily on the first call. The activity argument matters only then, and
     * later calls return the existing instance whatever activity they pass.
     */
    public static VoiceManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new VoiceManager(activity);
        }
        return instance;
    }

    /**
     * serverZone is passed through unchanged. YMVoice supplies 0 when the config has no zone.
     */
    public void initVoice(String strAppKey, String strSecret, int serverZone) {
        YIMService.getInstance().init(activity,strAppKey,strSecret,serverZone);
    }

    /**
     * 注册监听
     */
    @Override
    public void registerLoginListener(YIMService.LoginListener loginListener) {
        VoiceLoginHelper.getInstance().registerLoginListener(loginListener);
    }

    /**
     * 登陆
     */
    @Override
    public void login(String userId, String password, String token) {
        VoiceLoginHelper.getInstance().login(userId, password, token);
    }

    /**
     * 开始语音识别录音
     *
     * @param translate 是否翻译
     */
    public void startAudioSpeech(boolean translate) {
        // Unlike the other calls, this one goes to the SDK directly rather than through a helper.
        YIMService.getInstance().startAudioSpeech(translate);
    }

    /**
     * 加入聊天室
     */
    public void joinChatRoom(String chatRoomId){
        VoiceMessageHelper.getInstance().joinChatRoom(chatRoomId);
    }

    /**
     * 离开聊天室
     */
    public void leaveChatRoom(String chatRoomId){
        VoiceMessageHelper.getInstance().leaveChatRoom(chatRoomId);
    }

    /**
     * 登出即注销
     */
    @Override
    public void logout() {
        VoiceLoginHelper.getInstance().logout();
    }

    /**
     * 注册监听
     */
    @Override
    public void registerMessageListener(YIMService.MessageListener messageListener) {
        VoiceMessageHelper.getInstance().registerMessageListener(messageListener);
    }

    /**
     * 下载音频消息。存储在本地
     *
     * @param recvAudioMsgId 音频消息id
     * @param savePath        音频存放的本地路径
     */
    @Override
    public void downloadAudioMessage(long recvAudioMsgId, String savePath) {
        VoiceMessageHelper.getInstance().downloadAudioMessage(recvAudioMsgId, savePath);
    }

    /**
     * 播放本地语音
     *
     * @param audioPath 音频路径
     */
    @Override
    public void startPlayAudio(String audioPath) {
        VoiceMessageHelper.getInstance().startPlayAudio(audioPath);
    }

    /**
     * 开始录音
     *
     * @param chatRoomId 录取到的音频发送到的聊天室id
     * @param audioLevel 音质等级 0 不录制
     */
    @Override
    public void startRecordAudio(String chatRoomId, int audioLevel) {
        // The helper drops a call with an audioLevel of 0 or an empty room id without recording
        // anything.
        VoiceMessageHelper.getInstance().startRecordAudio(chatRoomId, audioLevel);
    }

    /**
     * 停止播放音频
     */
    @Override
    public void stopPlayAudio() {
        VoiceMessageHelper.getInstance().stopPlayAudio();
    }

    /**
     * 停止录音并发送
     */
    @Override
    public void stopAndSendAudio(String extra) {
        // extra is handed to stopAndSendAudioMessage with the recording started by
        // startRecordAudio.
        VoiceMessageHelper.getInstance().stopAndSendAudio(extra);
    }

    /**
     * 取消录音
     */
    @Override
    public void cancelRecordAudio() {
        // Discards the recording in progress instead of sending it. The helper maps this to the
        // SDK's cancleAudioMessage.
        VoiceMessageHelper.getInstance().cancelRecordAudio();
    }
}
