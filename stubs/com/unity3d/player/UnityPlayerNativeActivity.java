/* Stand-in for the Unity player's UnityPlayerNativeActivity: a UnityPlayerActivity (no Unity engine). */
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
