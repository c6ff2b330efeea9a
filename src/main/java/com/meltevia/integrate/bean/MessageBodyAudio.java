/*
 * Audio body of a voice message: a duration, a param string and text. It has setters only.
 */
package com.meltevia.integrate.bean;

public class MessageBodyAudio {

    private int audioTime;
    private String param;
    private String text;

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setText(String text) {
        this.text = text;
    }
}
