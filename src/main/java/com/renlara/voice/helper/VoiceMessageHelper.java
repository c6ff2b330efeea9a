/*
 * Forwards voice messaging calls to the YIMService singleton, adding checks only around playback
 * and recording. It is itself a lazily created singleton that holds no state beyond the instance.
 */
package com.renlara.voice.helper;

import android.text.TextUtils;
import android.util.Log;

import com.renlara.voice.interfaces.IMessage;
import com.youme.imsdk.AudioPlayer;
import com.youme.imsdk.YIMService;

/**
 * 关于语音功能
 */
public class VoiceMessageHelper implements IMessage{

    private static final String TAG = "VoiceMessageHelper";
    private static VoiceMessageHelper instance;
    /**
     * Creates the instance on first use, and later calls return the same object.
     */
    public static VoiceMessageHelper getInstance() {
        if (instance == null) {
            instance = new VoiceMessageHelper();
        }
        return instance;
    }
    private VoiceMessageHelper(){
    }

    @Override
    public void registerMessageListener(YIMService.MessageListener messageListener){
        YIMService.getInstance().registerMessageListener(messageListener);
    }

    /**
     * 下载语音消息到本地
     */
    @Override
    public void downloadAudioMessage(long recvAudioMsgId, String savePath) {
        YIMService.getInstance().downloadAudioMessage(recvAudioMsgId, savePath);
    }

    @Override
    public void startPlayAudio(String audioPath) {
        // Acts as a toggle. A null or empty path only logs an error. If AudioPlayer reports
        // something already playing, this call stops it and does not start audioPath, so a second
        // call is needed to play the new file.
        if (!TextUtils.isEmpty(audioPath)) {
            if (!AudioPlayer.GetInstance().IsPlaying()) {
                YIMService.getInstance().StartPlayAudio(audioPath);
            } else {
                stopPlayAudio();
            }
        } else {
            Log.e("voice", "play audio --- path is null");
        }
    }

    @Override
    public void stopPlayAudio() {
        YIMService.getInstance().StopPlayAudio();
    }

    @Override
    public void startRecordAudio(String chatRoomId, int audioLevel) {
        // A null or empty room id or an audioLevel of 0 skips recording with no log. Any other
        // level, including a negative one, is passed to the SDK as given.
        if (!TextUtils.isEmpty(chatRoomId) && audioLevel != 0) {
            YIMService.getInstance().startRecordAudioMessage(chatRoomId, audioLevel);
        }
    }

    /**
     * 加入聊天室
     */
    public void joinChatRoom(String chatRoomId){
        YIMService.getInstance().joinChatRoom(chatRoomId);
    }

    /**
     * 离开聊天室
     */
    public void leaveChatRoom(String chatRoomId){
        YIMService.getInstance().leaveChatRoom(chatRoomId);
    }

    @Override
    public void stopAndSendAudio(String extra) {
        YIMService.getInstance().stopAndSendAudioMessage(extra);
    }

    @Override
    public void cancelRecordAudio() {
        YIMService.getInstance().cancleAudioMessage();
    }
}
