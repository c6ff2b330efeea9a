/*
 * Checks that setting up GCloudPlayerActivity requests phone-state and storage permissions with
 * request code 101. While the first instance is alive, a second instance must finish itself at
 * once. Once the first has been paused, stopped and destroyed, a new instance must start normally.
 */
package com.tencent.gcloud.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GCloudPlayerActivityTest {

    @Test
    public void asksPermissionsAndRefusesASecondGameActivity() {
        ActivityController<GCloudPlayerActivity> first = Robolectric.buildActivity(GCloudPlayerActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(first.get()).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(first.get().isFinishing());

        ActivityController<GCloudPlayerActivity> second = Robolectric.buildActivity(GCloudPlayerActivity.class).setup();
        assertTrue(second.get().isFinishing());
        second.destroy();

        // The next setup is expected to succeed only after the first instance has gone through
        // pause, stop and destroy.
        first.pause().stop().destroy();
        ActivityController<GCloudPlayerActivity> next = Robolectric.buildActivity(GCloudPlayerActivity.class).setup();
        assertFalse(next.get().isFinishing());
        next.pause().stop().destroy();
    }
}
