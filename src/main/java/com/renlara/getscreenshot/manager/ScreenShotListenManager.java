/*
 * Reports new screenshots to the game. startListen stops any earlier observer, records the start
 * time and registers a main-thread observer on external images. On each change, onImageChange
 * reads the newest matching row, drops images older than the start or already reported, and passes
 * a path containing "screenshot" to SDKHelper.screenScreen. The observer, resolver, start time and
 * last path are static, so every instance shares them.
 */
package com.renlara.getscreenshot.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.meltevia.integrate.helper.SDKHelper;

import java.util.Locale;

/**
 * Watches the media store for new images whose path or name marks them as screenshots and hands
 * each one to the game. One listener runs per process: any instance stops it, and starting again
 * replaces it.
 */
public class ScreenShotListenManager {

    private static final String TAG = "ScreenShotListen";
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    private static ContentResolver resolver;
    private static ContentObserver observer;
    private static long startSeconds;
    private static String lastPath;

    private final ContentResolver contentResolver;

    /**
     * Takes the resolver from the application context, so no reference to the activity is kept.
     */
    private ScreenShotListenManager(Activity activity) {
        contentResolver = activity.getApplicationContext().getContentResolver();
    }

    public static ScreenShotListenManager newInstance(Activity activity) {
        return new ScreenShotListenManager(activity);
    }

    public void startListen() {
        stopListen();
        // Kept in seconds because DATE_ADDED is stored in seconds since the epoch, so the two
        // compare directly.
        startSeconds = System.currentTimeMillis() / 1000;
        resolver = contentResolver;
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // A change delivered to an observer that has since been replaced or stopped is
                // ignored.
                if (observer == this) {
                    onImageChange(uri);
                }
            }
        };
        // Descendants are included, so changes to single image URIs under this collection also
        // arrive.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
            observer = null;
            resolver = null;
        }
    }

    private static void onImageChange(Uri uri) {
        Cursor cursor = null;
        try {
            // The newest image, or the one the change names.
            cursor = resolver.query(uri != null ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long added = cursor.getLong(2);
            // Skips images added before listening began, and the path reported last, so repeated
            // changes for the same file report it once.
            if (path == null || added < startSeconds || path.equals(lastPath)) {
                return;
            }
            // Path and name are joined and lowercased, so "Pictures/Screenshots/a.png" matches.
            String marks = (path + "/" + name).toLowerCase(Locale.US);
            if (marks.contains("screenshot")) {
                lastPath = path;
                SDKHelper.screenShot(path);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no access to images: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
