package com.lannorio.sdk;

/**
 * Listeners for the KTPlay community: new-content status and sound start/stop.
 */
public class OASISKtplayListener {

    public interface OnStatusChangedListener {
        void onStatusChangedListener(boolean hasNewContent);
    }

    public interface OnSoundStartListener {
        void onSoundStart();
    }

    public interface OnSoundStopListener {
        void onSoundStop();
    }
}
