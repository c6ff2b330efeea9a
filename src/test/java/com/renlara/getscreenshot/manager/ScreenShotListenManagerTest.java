/*
 * Checks that ScreenShotHelper passes new screenshot paths to the game's screen-shot callback only
 * while it is listening. A test-local MediaProvider serves the media URIs. Each insert stores the
 * values and notifies observers of the new row's URI, and a query on that URI returns the stored
 * columns. The test registers the provider under MediaStore.AUTHORITY, sets the callback,
 * initializes the helper's adapter and starts listening. It then inserts rows, stops listening and
 * inserts one more row.
 */
package com.renlara.getscreenshot.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.meltevia.integrate.manager.IntegrateManager;
import com.meltevia.integrate.support.ScreenShotHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotListenManagerTest {

    /** The device's image store: keeps inserted rows and announces each new one. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are kept in insert order. Row n gets id n, so the id in a URI maps to list index id
         * - 1.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // For example, the first insert returns the collection URI with /1 appended.
            // notifyChange on that URI is what a registered observer receives.
            Uri item = ContentUris.withAppendedId(uri, rows.size());
            getContext().getContentResolver().notifyChange(item, null);
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection and order are ignored, and the id alone picks the row. An id with no row
            // throws IndexOutOfBoundsException. A requested column that was never inserted comes
            // back as null.
            ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void insert(Activity activity, String path, long ageSeconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        // DATE_ADDED is in seconds. ageSeconds moves the row into the past; for example, 3600
        // makes it one hour old.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000 - ageSeconds);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Runs the main looper so the change notification is handled before the next insert.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newScreenshotsReachTheGameWhileListening() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shots = new ArrayList<>();
        IntegrateManager.getInstance().getCallBackRegistry().setScreenShotCallBack(shots::add);
        ScreenShotHelper.getInstance().initAdapter();

        ScreenShotHelper.getInstance().startScreenShot(activity);
        // Of the four rows inserted while listening, only Screenshot_01 and game_SCREENSHOT must
        // be reported. The camera image and the hour-old Screenshot_03 must not be. Screenshot_05
        // comes after stopScreenShot and must not be reported either.
        insert(activity, "/sdcard/Pictures/Screenshots/Screenshot_01.png", 0);
        insert(activity, "/sdcard/DCIM/Camera/IMG_02.jpg", 0);
        insert(activity, "/sdcard/Pictures/Screenshots/Screenshot_03.png", 3600);
        insert(activity, "/sdcard/Download/game_SCREENSHOT.png", 0);
        ScreenShotHelper.getInstance().stopScreenShot(activity);
        insert(activity, "/sdcard/Pictures/Screenshots/Screenshot_05.png", 0);

        assertEquals(Arrays.asList("/sdcard/Pictures/Screenshots/Screenshot_01.png",
                "/sdcard/Download/game_SCREENSHOT.png"), shots);
    }
}
