/*
 * Unity native activity that calls MaliPlugin.Load() before the base onCreate runs.
 */
package com.obdaza.maliprofileplugin;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerNativeActivity;

public class MaliActivity extends UnityPlayerNativeActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       	MaliPlugin.Load();
		super.onCreate(savedInstanceState);
    }    
}
