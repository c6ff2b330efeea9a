/* Stand-in for the YouMe IM SDK's AudioPlayer: plays (silently) the recordings the stand-in
   YIMService writes; it counts as playing from StartPlayAudio until the recording's length has
   passed on the main looper or StopPlayAudio is called. */
package com.youme.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class AudioPlayer {
    private static AudioPlayer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String playingPath;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            playingPath = null;
        }
    };

    public static synchronized AudioPlayer GetInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public boolean IsPlaying() {
        return playingPath != null;
    }

    boolean play(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        stop();
        playingPath = path;
        handler.postDelayed(completion, YIMService.lengthMillis(file));
        return true;
    }

    void stop() {
        handler.removeCallbacks(completion);
        playingPath = null;
    }
}
