package com.meltevia.integrate;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the channel adapters by class name once and hands them out by key. A class that is not
 * in the build is skipped, so its key answers null.
 */
public class AdapterManager {

    public static final int USER = 0;
    public static final int SHARE = 2;
    public static final int LIFECYCLE = 3;
    public static final int SCREENSHOT = 6;
    public static final int VOICE = 7;

    private static AdapterManager instance;

    private Map<Integer, Object> adapters = new HashMap<>();

    private AdapterManager() {
        load(USER, "com.meltevia.integrate.PocketAUser");
        load(SHARE, "com.meltevia.integrate.PocketCShare");
        load(LIFECYCLE, "com.meltevia.integrate.PocketDLifecycle");
        load(SCREENSHOT, "com.renlara.getscreenshot.PocketGScreenShot");
        load(VOICE, "com.renlara.voiceapp.YMVoice");
    }

    public static synchronized AdapterManager getInstance() {
        if (instance == null) {
            instance = new AdapterManager();
        }
        return instance;
    }

    private void load(int key, String className) {
        try {
            adapters.put(key, Class.forName(className).newInstance());
        } catch (ClassNotFoundException e) {
            Log.e("AdapterManager", "no adapter " + className);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when no adapter was loaded for the key.
     */
    public Object getAdapter(int key) {
        return adapters.get(key);
    }
}
