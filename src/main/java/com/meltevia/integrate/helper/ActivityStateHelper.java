package com.meltevia.integrate.helper;

/**
 * Tracks whether the game's activity is in the foreground.
 */
public class ActivityStateHelper {

    private static boolean foreground;

    public static void onActivityPause() {
        foreground = false;
    }

    public static void onActivityResume() {
        foreground = true;
    }
}
