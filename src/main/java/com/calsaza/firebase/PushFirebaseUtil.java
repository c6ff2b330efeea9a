/*
 * Provides one lazily created shared instance that reads the Firebase instance ID token and checks
 * whether Google Play services can be used. The availability check reduces the Play services
 * status to a yes/no answer. Success, version update required, missing permission and updating
 * count as usable. Missing, disabled, invalid and any other status count as unusable.
 */
package com.calsaza.firebase;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

public class PushFirebaseUtil {

    private static PushFirebaseUtil instance;
    private static final String TAG = "OasGames_Push";

    public static PushFirebaseUtil getInstance() {
        if (instance == null) {
            instance = new PushFirebaseUtil();
        }
        return instance;
    }

    /**
     * Reads the token straight from the Firebase instance ID singleton each time, with no cache in
     * this class.
     */
    public String getToken() {
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        return instance.getToken();
    }

    public boolean isEnable(Context context) {
        boolean isEnable;
        // Checks with the application context rather than the caller's context.
        int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext());
        switch (googlePlayServicesAvailable) {
            case ConnectionResult.SERVICE_MISSING:
                isEnable = false;
                Log.e(TAG, "google service is missing");
                break;
            case ConnectionResult.SUCCESS:
                isEnable = true;
                Log.e(TAG, "google service is success");
                break;
            // An outdated, updating or permission-missing service still returns true, so callers
            // may go on to try Firebase in those states.
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                isEnable = true;
                Log.e(TAG, "google service version update required");
                break;
            case ConnectionResult.SERVICE_DISABLED:
                isEnable = false;
                Log.e(TAG, "google service is disabled");
                break;
            case ConnectionResult.SERVICE_INVALID:
                isEnable = false;
                Log.e(TAG, "google service is invalid");
                break;
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                isEnable = true;
                Log.e(TAG, "google service is missing permission");
                break;

            case ConnectionResult.SERVICE_UPDATING:
                isEnable = true;
                Log.e(TAG, "google service is updating");
                break;
            // Any status not listed above returns false without logging anything.
            default:
                isEnable = false;
                break;
        }
        return isEnable;
    }
}
