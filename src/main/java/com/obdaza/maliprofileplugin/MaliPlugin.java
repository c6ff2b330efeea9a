package com.obdaza.maliprofileplugin;

import android.util.Log;

public class MaliPlugin {

    public static void Load() {
        try {
            System.loadLibrary("MGD");
        } catch (UnsatisfiedLinkError e) {
            Log.w("MaliPlugin", "MGD library not loaded: " + e.getMessage());
        }
    }
}
