/*
 * Unity player activity that loads the native libraries when the class is first used, asks for
 * phone-state and storage permissions in onCreate, and starts GCloud through
 * GCloud.Instance.initialize, finishing itself if that call returns false. Each lifecycle, intent
 * and activity-result callback runs the Unity superclass first and then forwards the same event to
 * GCloud.Instance. Most of the forwarding calls sit inside try/catch, so an exception is only
 * logged and does not escape the callback.
 */
package com.tencent.gcloud.unity;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.gcloud.GCloud;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class GCloudPlayerActivity extends UnityPlayerActivity {

	private static final String tag = "GCloud";

	private static final int REQUEST_CODE_ASK_PERMISSION = 101;

	static {
		// These loads run once, when the class is initialized and before any instance exists. If a
		// library cannot be found, UnsatisfiedLinkError is thrown and the activity cannot be
		// created.
		System.loadLibrary("abase");
		System.loadLibrary("TDataMaster");
		System.loadLibrary("gcloud");
	}
	protected GCloudPlayerActivity() {
		super();
	}

	/**
	 * Returns without doing anything if activity or permissions is null. Null entries are skipped.
	 * For example, if both requested permissions are already granted, realPermissions stays empty
	 * and no system dialog is shown.
	 */
	private void RequestPermission(Activity activity, List<String> permissions,
			int requestCode) {

		if (activity == null || permissions == null) {
			return;
		}

		// Only request the permissions that have not been granted yet
		List<String> realPermissions = new ArrayList<String>();
		for (int i = 0; i < permissions.size(); i++) {
			String perm = permissions.get(i);
			if (null != perm
					&& ContextCompat.checkSelfPermission(activity.getApplicationContext(),
							perm) != PackageManager.PERMISSION_GRANTED) {
				realPermissions.add(perm);
			}
		}
		if (realPermissions.size() > 0) {
			String[] reqPermissions = realPermissions
					.toArray(new String[realPermissions.size()]);
			// The answer comes back through onRequestPermissionsResult with the same requestCode.
			ActivityCompat.requestPermissions(activity, reqPermissions, requestCode);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GCloud.Instance.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(tag, "onConfigurationChanged");
	}

	@Override
	protected void onCreate(Bundle bundle) {
		Log.i(tag, "GCloudPlayerActivity before super.onCreate");
		super.onCreate(bundle);
		Log.i(tag, "GCloudPlayerActivity onCreate");

		// The flag is true by default. setEnableRequestPermission only has an effect if it is
		// called before this line runs.
		if (bEnableRequestPermission) {
			List<String> permissions = new ArrayList<String>();
			permissions.add(permission.READ_PHONE_STATE);
			permissions.add(permission.READ_EXTERNAL_STORAGE);
			RequestPermission(this, permissions, REQUEST_CODE_ASK_PERMISSION);
		}

		// The activity still finishes after any permission request has been sent.
		if (!GCloud.Instance.initialize(this)) {
			Log.i(tag,
					"Warning!Reduplicate game activity was detected.Activity will finish immediately.");

			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// super runs before GCloud, so the Unity player handles each event first. An exception
		// from either call is logged here and not rethrown.
		try {
			super.onDestroy();
			GCloud.Instance.onDestroy();
		} catch (Exception e) {
			Log.w("Exception", "onDestroy Exception:" + e.toString());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			super.onNewIntent(intent);
			GCloud.Instance.onNewIntent(intent);
		} catch (Exception e) {
			Log.w("Exception", "onNewIntent Exception:" + e.toString());
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			GCloud.Instance.onPause();
		} catch (Exception e) {
			Log.w("Exception", "onPause Exception:" + e.toString());
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		Log.i(tag, "onRequestPermissionsResult: " + requestCode);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
		case REQUEST_CODE_ASK_PERMISSION: {
			// The loop stops at the shorter of the two arrays. For example, with 2 permissions and
			// 1 result, only the first permission is logged.
			if (permissions.length > 0 && grantResults.length > 0) {
				for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

						Log.i(tag, "onRequestPermissionsResult: " + permissions[i]
								+ " Granted!");
					} else {
						Log.i(tag, "onRequestPermissionsResult: " + permissions[i]
								+ " Denied!");
					}
				}
			} else {
				Log.e(tag, "onRequestPermissionsResult: permissions or grantResults is empty");
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		try {
			super.onRestart();
			GCloud.Instance.onRestart();
		} catch (Exception e) {
			Log.w("Exception", "onRestart Exception:" + e.toString());
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			GCloud.Instance.onResume();
		} catch (Exception e) {
			Log.w("Exception", "onResume Exception:" + e.toString());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(tag, "onSaveInstanceState");
	}

	/**
	 * Read only once, in onCreate.
	 */
	private boolean bEnableRequestPermission = true;
	public void setEnableRequestPermission(boolean enable) {
		bEnableRequestPermission = enable;
	}
}
