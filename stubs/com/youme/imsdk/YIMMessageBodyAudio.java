/* Stand-in for the YouMe IM SDK's audio message body: the recording's length, the extra text sent
   with it and its recognised text (always empty here, nothing recognises speech). */
package com.youme.imsdk;

public class YIMMessageBodyAudio {
    private int audioTime;
    private String param;
    private String text;

    YIMMessageBodyAudio(int audioTime, String param, String text) {
        this.audioTime = audioTime;
        this.param = param;
        this.text = text;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public String getParam() {
        return param;
    }

    public String getText() {
        return text;
    }
}
