package com.renlara.voice.interfaces;

import com.youme.imsdk.YIMService;

/**
 * 语音聊天相关
 */
public interface IMessage {

    /**
     * Contract shared by VoiceManager and VoiceMessageHelper. The manager forwards every method
     * here unchanged to the helper.
     */
    public void registerMessageListener(YIMService.MessageListener messageListener);

    /**
     * 下载音频消息
     *
     * @param savePath        音频保存地址
     */
    public void downloadAudioMessage(long recvAudioMsgId, String savePath);

    /**
     * 播放音频消息
     *
     * @param audioPath 音频文件地址
     */
    public void startPlayAudio(String audioPath);

    /**
     * 开始录制声音
     *
     * @param chatRoomId 聊天室id
     * @param audioLevel 音质等级 0 不录制
     */
    public void startRecordAudio(String chatRoomId,int audioLevel);

    /**
     * 停止播放声音
     */
    public void stopPlayAudio();

    /**
     * 结束录制，并发送语音消息
     *
     * @param extra 文本
     */
    public void stopAndSendAudio(String extra);

    /**
     * 取消录音
     */
    public void cancelRecordAudio();
}
