/* Stand-in for the Unity player's UnityPlayerActivity: a plain platform Activity (no Unity engine). */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
