package com.renlara.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.meltevia.integrate.callback.AskPermissionCallBack;
import com.meltevia.integrate.callback.CheckPermissionCallBack;

/**
 * Checks and requests runtime permissions and answers the game's stored callbacks: "0" granted,
 * "1" denied, "2" denied for good (only the settings page can grant it).
 */
public class PermissionUtils {

    private static PermissionUtils instance;

    private CheckPermissionCallBack checkPermissionCallBack;
    private AskPermissionCallBack askPermissionCallBack;

    private Activity activity;
    private String[] permissions;
    private int requestCode = -1;
    /**
     * The request code of the open settings page, -1 when none is open.
     */
    private int settingsRequestCode = -1;

    public static synchronized PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    public void setCheckPermissionCallBack(CheckPermissionCallBack checkPermissionCallBack) {
        this.checkPermissionCallBack = checkPermissionCallBack;
    }

    public void setAskPermissionCallBack(AskPermissionCallBack askPermissionCallBack) {
        this.askPermissionCallBack = askPermissionCallBack;
    }

    private boolean isGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void checkPermission(Activity activity, int requestCode, String[] permissions) {
        if (checkPermissionCallBack != null) {
            checkPermissionCallBack.result(isGranted(activity, permissions) ? "0" : "1");
        }
    }

    public void requestPermission(Activity activity, int requestCode, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
        if (isGranted(activity, permissions)) {
            answer("0");
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        // No results: the request was cancelled before the user answered.
        String code = grantResults.length == 0 ? "1" : "0";
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Without a rationale to show, the user ticked "don't ask again".
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    code = "2";
                    break;
                }
                code = "1";
            }
        }
        answer(code);
    }

    /**
     * Opens the app's page in the system settings; its result comes back to onActivityResult.
     */
    public void openPermissionsSetting(Activity activity, int requestCode, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        this.settingsRequestCode = requestCode;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * On return from the settings page the permissions are checked again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != settingsRequestCode) {
            return;
        }
        settingsRequestCode = -1;
        answer(isGranted(activity, permissions) ? "0" : "2");
    }

    private void answer(String code) {
        if (askPermissionCallBack != null) {
            askPermissionCallBack.result(code);
        }
    }
}
