/* Stand-in for the Tencent GCloud SDK's GCloud entry point: it admits one live game activity at a
   time and keeps the lifecycle state that activity forwards to it. */
package com.tencent.gcloud;

import android.app.Activity;
import android.content.Intent;

public class GCloud {
    public static final GCloud Instance = new GCloud();

    private Activity activity;
    private boolean resumed;
    private Intent lastIntent;
    private int lastRequestCode;
    private int lastResultCode;

    private GCloud() {
    }

    public boolean initialize(Activity activity) {
        if (this.activity != null && this.activity != activity && !this.activity.isFinishing()
                && !this.activity.isDestroyed()) {
            return false;
        }
        this.activity = activity;
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastIntent = data;
    }

    public void onNewIntent(Intent intent) {
        lastIntent = intent;
    }

    public void onPause() {
        resumed = false;
    }

    public void onRestart() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }

    /** Releases the admitted activity once it is going away (a refused one leaves it admitted). */
    public void onDestroy() {
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            activity = null;
            resumed = false;
            lastIntent = null;
        }
    }
}
