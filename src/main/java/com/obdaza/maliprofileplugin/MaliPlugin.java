/*
 * Load loads the native library libMGD.so, and throws UnsatisfiedLinkError if it is missing.
 */
package com.obdaza.maliprofileplugin;

public class MaliPlugin {

    public static void Load() {
        System.loadLibrary("MGD");
    }
}
