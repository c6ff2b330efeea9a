/*
 * Implements the integration layer's voice adapter on top of VoiceManager. initVoice reads the app
 * key, secret and server zone from the SDK config and initialises the voice SDK. It then registers
 * listeners that turn SDK login events and message events into VoiceCallback calls. The activity
 * saved by initVoice gates the recording, playback and download methods, which do nothing before
 * it is set. login and logout call VoiceManager without that check.
 */
package com.renlara.voiceapp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.meltevia.integrate.MelteviaSDK;
import com.meltevia.integrate.adapter.PocketVoiceAdapter;
import com.meltevia.integrate.bean.MessageBodyAudio;
import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.bean.VoiceMessage;
import com.meltevia.integrate.callback.VoiceCallback;
import com.renlara.voice.Manager.VoiceManager;
import com.youme.imsdk.YIMForbiddenSpeakInfo;
import com.youme.imsdk.YIMHistoryMessage;
import com.youme.imsdk.YIMMessage;
import com.youme.imsdk.YIMMessageBodyAudio;
import com.youme.imsdk.YIMService;

import java.util.ArrayList;

public class YMVoice extends PocketVoiceAdapter {

    /**
     * Null until initVoice runs. The gated methods below check it before reaching VoiceManager.
     */
    private Activity activity;
    /**
     * 初始化语音功能
     */
    @Override
    public void initVoice(Activity activity,final VoiceCallback voiceCallback) {
        // Stored before the config check, so it is set even when a missing config skips
        // initialisation and listener registration.
        this.activity=activity;
        SDKConfigData sdkConfigData = MelteviaSDK.getData(activity);
        // Without config data no key is read, the SDK is not initialised and no listener is
        // registered, so voiceCallback is never invoked.
        if (sdkConfigData == null) {
            Log.e("Voice","no key ,no secret");
        } else {
            //appKey，与团队有关联
            String strAppKey = sdkConfigData.getValue("voiceAppKey");
            // A missing or empty key falls back to a fixed placeholder, so init always receives a
            // non-empty key. The secret below follows the same rule.
            if(TextUtils.isEmpty(strAppKey)){
                strAppKey = "YOUR_VOICE_APP_KEY";
            }
            String strSecret = sdkConfigData.getValue("voiceAppSecret");
            if(TextUtils.isEmpty(strSecret)){
                strSecret = "YOUR_VOICE_APP_SECRET";
            }

            // For example, a voiceServerZone of "2" gives zone 2, and a missing or empty value
            // keeps 0. A non-numeric value makes parseInt throw NumberFormatException before the
            // SDK is initialised or any listener is registered.
            int serverZone = 0;
            // 网络区服，默认使用0
            String serverZoneStr = sdkConfigData.getValue("voiceServerZone");
            if(!TextUtils.isEmpty(serverZoneStr)){
                serverZone=Integer.parseInt(serverZoneStr);
            }

            //初始化
            VoiceManager.getInstance(activity).initVoice(strAppKey, strSecret, serverZone);
            //注册登陆监听
            VoiceManager.getInstance(activity).registerLoginListener(new YIMService.LoginListener() {
                @Override
                public void onLogin(String user, Integer errorcode) {
                    // Forwards the SDK's user and error code unchanged to the game layer.
                    voiceCallback.loginCallback(user,errorcode);
                }

                @Override
                public void onLogout() {
                    voiceCallback.logoutCallback();
                }

                @Override
                public void onKickOff() {

                }
            });
            //注册消息监听
            VoiceManager.getInstance(activity).registerMessageListener(new YIMService.MessageListener() {
                @Override
                public void onSendMessageStatus(Long requestID, Integer errorcode, Integer channelType, Boolean notice, Integer chatType, Long createTime) {

                }

                @Override
                public void onRecvMessage(YIMMessage msg) {
                    // getVoiceMessage returns null only for a null msg, so a message reaches the
                    // game layer exactly when msg is not null.
                    VoiceMessage voiceMessage = getVoiceMessage(msg);
                    if(getVoiceMessage(msg)!=null) {
                        //通知游戏层
                        voiceCallback.receiveVoiceMsg(voiceMessage);
                    }
                }

                @Override
                public void onSendAudioMessageStatus(Long requestID, Integer errorcode, String destID, String path, Integer duration, Integer chatType, Boolean notify, Integer downloadFlag, Long createTime) {
                    // Every SDK argument is passed through unchanged, including the error code for
                    // a failed send.
                    voiceCallback.onSendAudioMessageCallBack(requestID,errorcode,destID,path,duration,chatType,notify,downloadFlag,createTime);
                }

                @Override
                public void onStartSendAudioMessage(Long requestID, Integer errorcode, String destID, String path, Integer chatType) {

                }

                @Override
                public void onDownload(Integer errorcode, YIMMessage msg, String savePath) {
                    // A download event with a null msg is not reported. Otherwise errorcode, the
                    // converted message and savePath go to the game layer.
                    VoiceMessage voiceMessage = getVoiceMessage(msg);
                    if(getVoiceMessage(msg)!=null) {
                        voiceCallback.onDownloadCallBack(errorcode,voiceMessage,savePath);
                    }
                }

                @Override
                public void onDownloadByUrl(Integer errorcode, String savePath, String url) {

                }

                @Override
                public void OnStopAudioSpeechStatus(Integer errorcode, Long reqId, String strText, Integer textStatus, Integer msdErrorCode, String mask, String appData) {

                }

                @Override
                public void OnQueryHistoryMessage(Integer errorcode, YIMHistoryMessage msgs) {

                }

                @Override
                public void OnQueryRoomHistoryMessageFromServer(Integer errorcode, String roomID, Integer lastMessageTime, ArrayList<YIMMessage> historyMsgs) {

                }

                @Override
                public void OnRecvNewMessage(Integer chatType, String userId) {

                }

                @Override
                public void OnTranslateTextComplete(Integer errorcode, Integer requestID, String text, Integer srcLang, Integer destLang) {

                }

                @Override
                public void onAccusationResultNotify(Integer isForward, String accuser, Integer classify) {

                }

                @Override
                public void OnGetForbiddenSpeakInfo(Integer errorcode, ArrayList<YIMForbiddenSpeakInfo> infoList) {

                }

                @Override
                public void OnGetRecognizeSpeechText(Integer errorcode, Long reqId, String recognizeText) {

                }

                @Override
                public void OnBlockUser(Integer errorcode, String userid, Boolean isBlock) {

                }

                @Override
                public void OnUnBlockAllUser(Integer errorcode) {

                }

                @Override
                public void OnGetBlockUsers(Integer errorcode, ArrayList<String> blockUsers) {

                }

                @Override
                public void OnRecordVolume(Float volume) {

                }
            });
        }
    }

    /**
     * YIMMessage 转 VoiceMessage
     * @param yimMessage 传输的消息
     * @return 转换后的消息，yimMessage 为空时返回 null
     */
    private VoiceMessage getVoiceMessage(YIMMessage yimMessage){
        // Returns null only when the input is null. Otherwise the header fields are copied and,
        // for an audio message, an audio body is built.
        VoiceMessage voiceMessage=new VoiceMessage();
        if(yimMessage==null){
            Log.e("YMVOICE ","YIMMessage is null");
            voiceMessage=null;
        }else{
            voiceMessage.setChatType(yimMessage.getChatType());
            voiceMessage.setCreateTime(yimMessage.getCreateTime());
            voiceMessage.setMsgId(yimMessage.getMessageID());
            voiceMessage.setReceiveId(yimMessage.getReceiveID());
            voiceMessage.setSenderId(yimMessage.getSenderID());
            // A text or custom message keeps no body.
            if(yimMessage.getMessageBody() instanceof YIMMessageBodyAudio){
                // Copies audio time, param and text from the SDK's audio body into the integration
                // layer's own body type, so the game layer never sees SDK classes.
                MessageBodyAudio messageBodyAudio=new MessageBodyAudio();
                YIMMessageBodyAudio yimMessageBodyAudio=(YIMMessageBodyAudio)yimMessage.getMessageBody();
                messageBodyAudio.setAudioTime(yimMessageBodyAudio.getAudioTime());
                messageBodyAudio.setParam(yimMessageBodyAudio.getParam());
                messageBodyAudio.setText(yimMessageBodyAudio.getText());
                voiceMessage.setMessageBody(messageBodyAudio);
            }
        }
        return voiceMessage;
    }

    /**
     * 开始录制语音
     */
    @Override
    public void startRecordAudio(String chatRoomId,int audioLevel) {
        // Each gated method drops the call when initVoice has not yet stored an activity.
        if(activity!=null){
            VoiceManager.getInstance(activity).startRecordAudio(chatRoomId,audioLevel);
        }
    }

    /**
     * 开始语音识别录音
     */
    @Override
    public void startAudioSpeech(boolean translate) {
        if(activity!=null){
            VoiceManager.getInstance(activity).startAudioSpeech(translate);
        }
    }

    /**
     * 结束录制，并将语音消息发出
     */
    @Override
    public void stopAndSendAudio(String extraText) {
        if(activity!=null){
            VoiceManager.getInstance(activity).stopAndSendAudio(extraText);
        }
    }

    /**
     * 取消语音录制
     */
    @Override
    public void cancelRecordAudio() {
        if(activity!=null){
            VoiceManager.getInstance(activity).cancelRecordAudio();
        }
    }

    /**
     * 下载语音消息
     */
    @Override
    public void downloadAudioMessage(long recvAudioMsgId,String savePath) {
        if(activity!=null){
            VoiceManager.getInstance(activity).downloadAudioMessage(recvAudioMsgId,savePath);
        }
    }

    /**
     * 播放本地语音
     */
    @Override
    public void startPlayAudio(String localPath) {
        if(activity!=null){
            VoiceManager.getInstance(activity).startPlayAudio(localPath);
        }
    }

    @Override
    public void stopPlayAudio() {
        if(activity!=null){
            VoiceManager.getInstance(activity).stopPlayAudio();
        }
    }

    /**
     * 登陆
     */
    @Override
    public void login(String userId, String password, String token) {
        // No activity check here. The manager is fetched with the stored activity, which is null
        // before initVoice, and an already created VoiceManager ignores the argument anyway.
        VoiceManager.getInstance(activity).login(userId, password, token);
    }

    /**
     * 登出即注销
     */
    @Override
    public void logout() {
        // Like login, this reaches VoiceManager whether or not initVoice has run.
        VoiceManager.getInstance(activity).logout();
    }
}
