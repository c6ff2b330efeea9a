/*
 * Checks only that MaliActivity can be created, started and resumed under Robolectric without
 * finishing itself straight away.
 */
package com.obdaza.maliprofileplugin;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaliActivityTest {

    @Test
    public void starts() {
        MaliActivity activity = Robolectric.buildActivity(MaliActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
