/*
 * Tests YMVoice against YIMService under Robolectric, with a second YIMService client acting as
 * another room member. The callback field turns each callback into a string in events or a message
 * in received, so tests compare text in order. recorder builds a dynamic proxy that logs every
 * MessageListener call as its method name followed by its arguments. setUp initializes voice with
 * the callback, logs out, runs the looper and clears events, so each test starts with an empty
 * log. Time moves only through idle, which advances the main looper's clock.
 */
package com.renlara.voiceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meltevia.integrate.MelteviaSDK;
import com.meltevia.integrate.bean.VoiceMessage;
import com.meltevia.integrate.callback.VoiceCallback;
import com.renlara.voice.Manager.VoiceManager;
import com.youme.imsdk.YIMMessage;
import com.youme.imsdk.YIMMessageBodyAudio;
import com.youme.imsdk.YIMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YMVoiceTest {

    /**
     * Callback log in arrival order. Tests index into it; for example, events.get(1) is the first
     * entry after the login entry.
     */
    private final List<String> events = new ArrayList<>();
    private final List<VoiceMessage> received = new ArrayList<>();
    private Activity activity;
    private YMVoice voice;

    private final VoiceCallback callback = new VoiceCallback() {
        public void loginCallback(String userId, Integer errorCode) {
            events.add("login " + userId + " " + errorCode);
        }

        public void logoutCallback() {
            events.add("logout");
        }

        public void receiveVoiceMsg(VoiceMessage message) {
            received.add(message);
        }

        public void onSendAudioMessageCallBack(Long msgId, Integer status, String destId, String path, Integer duration, Integer chatType, Boolean notify, Integer flag, Long createTime) {
            // The length of the sent file is logged so tests can compare sizes, for example 32044
            // after two idled seconds in the first test.
            events.add("sent " + status + " " + destId + " " + duration + " " + new File(path).length());
        }

        public void onDownloadCallBack(Integer status, VoiceMessage message, String path) {
            events.add("download " + status + " " + (message != null) + " " + new File(path).length());
        }

        public void OnStopAudioSpeechStatusCallBack(Integer status, Long msgId, String filePath, Integer duration, Integer audioSampleType, String appContentJson, String text) {
        }

        public void onDownloadByUrlCallBack(Integer status, String message, String url) {
        }
    };

    /**
     * Each call is recorded as [methodName, arg0, arg1, ...], so argument i is at list index i +
     * 1. The handler returns null for every call.
     */
    private static YIMService.MessageListener recorder(final List<List<Object>> calls) {
        return (YIMService.MessageListener) Proxy.newProxyInstance(YIMService.class.getClassLoader(),
                new Class<?>[]{YIMService.MessageListener.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    call.addAll(Arrays.asList(args));
                    calls.add(call);
                    return null;
                });
    }

    /**
     * Builds a separate client. The recorder is registered before login, then the client logs in
     * as user.
     */
    private static YIMService client(Activity activity, String user, List<List<Object>> calls) {
        YIMService client = new YIMService();
        client.init(activity, "key", "secret", 0);
        client.registerMessageListener(recorder(calls));
        client.login(user, "pw", "");
        return client;
    }

    private static void idle(int seconds) {
        // idleFor runs the tasks that fall due while it advances the looper clock. idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        voice = new YMVoice();
        voice.initVoice(activity, callback);
        voice.logout();
        idle(0);
        events.clear();
    }

    @Test
    public void userLogsInSendsReceivesAndDownloads() {
        voice.login("alice", "pw", "");
        idle(0);
        assertEquals(Arrays.asList("login alice 0"), events);

        // Alice joins "hall" through VoiceManager and bob joins it through his own client, so both
        // are members of the room.
        VoiceManager.getInstance(activity).joinChatRoom("hall");
        List<List<Object>> bobCalls = new ArrayList<>();
        YIMService bob = client(activity, "bob", bobCalls);
        bob.joinChatRoom("hall");

        voice.startRecordAudio("hall", 2);
        idle(2);
        voice.stopAndSendAudio("hello");
        idle(0);
        // First entry after login: status 0, room hall, duration 2 and the size of the sent file.
        assertEquals("sent 0 hall 2 32044", events.get(1));
        // Bob's last recorded call holds the message as its first argument, at list index 1.
        YIMMessage got = (YIMMessage) bobCalls.get(bobCalls.size() - 1).get(1);
        YIMMessageBodyAudio body = (YIMMessageBodyAudio) got.getMessageBody();
        assertEquals("alice hall hello 2", got.getSenderID() + " " + got.getReceiveID() + " " + body.getParam() + " " + body.getAudioTime());

        bobCalls.clear();
        bob.startRecordAudioMessage("hall", 2);
        idle(1);
        bob.stopAndSendAudioMessage("hi");
        idle(0);
        // Bob's message reaches alice's callback. Its id is taken from the first argument of bob's
        // last call. Downloading it to in/1.wav must report status 0, a non-null message and the
        // file size.
        assertEquals(1, received.size());
        long id = (Long) bobCalls.get(bobCalls.size() - 1).get(1);
        voice.downloadAudioMessage(id, new File(activity.getCacheDir(), "in/1.wav").getPath());
        idle(0);
        assertEquals("download 0 true 16044", events.get(2));
    }

    @Test
    public void emptyRoomOrLevelZeroRecordsNothing() {
        voice.login("carol", "pw", "");
        // An empty room and a level of 0 must each record nothing, so neither pair of calls adds a
        // sent entry. Level 2 with no idle time then sends, with duration 0 and size 44.
        voice.startRecordAudio("", 2);
        voice.stopAndSendAudio("x");
        voice.startRecordAudio("room", 0);
        voice.stopAndSendAudio("x");
        idle(0);
        assertEquals(Arrays.asList("login carol 0"), events);

        voice.startRecordAudio("room", 2);
        voice.stopAndSendAudio("x");
        idle(0);
        assertEquals("sent 0 room 0 44", events.get(1));
    }

    @Test
    public void speechButtonRecordsThroughTheVoiceAdapter() {
        // MelteviaSDK.initVoice sets up the voice adapter that startAudioSpeech uses. The recorder
        // is registered on the shared YIMService after speech has started. Stopping after three
        // seconds must produce one OnStopAudioSpeechStatus call: status 0 at list index 1, an
        // existing file path at index 3 and duration 3 at index 4.
        MelteviaSDK.initVoice(activity, callback);
        voice.login("dave", "pw", "");
        MelteviaSDK.startAudioSpeech(true);
        List<List<Object>> calls = new ArrayList<>();
        YIMService.getInstance().registerMessageListener(recorder(calls));
        idle(3);
        YIMService.getInstance().stopAndSendAudioMessage("");
        idle(0);
        assertEquals(1, calls.size());
        assertEquals("OnStopAudioSpeechStatus", calls.get(0).get(0));
        assertEquals(0, calls.get(0).get(1));
        assertEquals(3, calls.get(0).get(4));
        assertTrue(new File((String) calls.get(0).get(3)).isFile());
    }
}
