/*
 * Checks two BitmapUtils cases: the sample size derived from a picture's bounds, and
 * rounded-corner decoding when TargetImageOptions asks for target size 0. Both run under
 * Robolectric with a real file for the decode.
 */
package com.lannorio.sdk.base.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannorio.sdk.base.entity.TargetImageOptions;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /** A 4000x1000 picture asked for 1000x500 is decoded at half its size. */
    @Test
    public void sampleSizeReadsWidthAndHeightFromTheirOwnFields() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the out fields are set, as after a bounds-only decode; no pixels are needed for the
        // sample size.
        options.outWidth = 4000;
        options.outHeight = 1000;
        // Here the width ratio is 4000 / 1000 = 4 and the height ratio is 1000 / 500 = 2. The
        // expected 2 is the height ratio.
        assertEquals(2, BitmapUtils.calculateInSampleSize(options, 1000, 500));
    }

    /** Round corners at target size 0 keep the picture's own size. */
    @Test
    public void roundCornersAtTargetSizeZero() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 30x20 PNG is written to the cache directory so the decode goes through a real file
            // path.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap rounded = BitmapUtils.decodeWithOptions(file.getPath(), new TargetImageOptions(0, 0, 4, false, true, false));
        assertEquals("30x20", rounded.getWidth() + "x" + rounded.getHeight());
    }
}
