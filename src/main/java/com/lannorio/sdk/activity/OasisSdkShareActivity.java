package com.lannorio.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.BitmapUtils;
import com.lannorio.sdk.base.util.PlatformBridge;
import com.lannorio.sdk.base.util.SdkConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook share: the picture at "bitmaps" when "action" is 1, otherwise a link to the game's
 * store page. The share is handed to the Facebook app (or any app taking it when Facebook is not
 * installed); the game hears success once that app was started.
 */
public class OasisSdkShareActivity extends OasisSdkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imagePath = getIntent().getStringExtra("bitmaps");
        if (getIntent().getIntExtra("action", 0) != 1) {
            imagePath = null;
        }
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        boolean started = sendShare(this, "com.facebook.katana", imagePath == null ? link : null, imagePath);
        shareResult("facebook", started ? -1 : 0, "", started ? "" : "share failed");
        finish();
    }

    /**
     * Starts an ACTION_SEND with the text and the picture, aimed at the app of the given package
     * when it is installed. False when the picture cannot be read or no app took the share.
     */
    static boolean sendShare(Activity activity, String packageName, String text, String imagePath) {
        Intent send = new Intent(Intent.ACTION_SEND);
        try {
            if (!TextUtils.isEmpty(imagePath)) {
                Uri image = BitmapUtils.saveToPictures(activity, new File(imagePath));
                if (image == null) {
                    throw new FileNotFoundException(imagePath);
                }
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, image);
            } else {
                send.setType("text/plain");
            }
            if (!TextUtils.isEmpty(text)) {
                send.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (BaseUtils.isPackageInstalled(activity, packageName)) {
                send.setPackage(packageName);
            }
            activity.startActivity(send);
            return true;
        } catch (Exception e) {
            BaseUtils.logError("OasisSdkShare", "share not started: " + e);
            return false;
        }
    }

    /**
     * Tells the game the share result (-1 success, 4 cancelled, other codes failure) and logs that
     * it was told.
     */
    static void shareResult(String platform, int code, String shareId, String message) {
        if (SdkConfig.platformInterface != null) {
            SdkConfig.platformInterface.shareCallback(platform, code, shareId, message);
            Map<String, Object> fields = new HashMap<String, Object>();
            fields.put("分享平台", platform);
            fields.put("结果码", code + "");
            fields.put("分享ID", shareId);
            fields.put("描述", message);
            PlatformBridge.recordApiCallWithFlag(false, "OasisPlatformInterface.shareCallback", fields, "SDK已回调OasisPlatformInterface.shareCallback");
        }
    }
}
