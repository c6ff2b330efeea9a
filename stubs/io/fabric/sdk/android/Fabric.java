/* Stand-in for Fabric (io.fabric.sdk.android.Fabric): nothing here initialises it, so it answers false. */
package io.fabric.sdk.android;

public class Fabric {

    public static boolean isInitialized() {
        return false;
    }
}
