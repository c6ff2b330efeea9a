package com.lannorio.sdk.base.util;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /** A 4000x1000 picture asked for 1000x500 is decoded at half its size. */
    @Test
    public void sampleSizeReadsWidthAndHeightFromTheirOwnFields() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 1000;
        assertEquals(2, BitmapUtils.calculateInSampleSize(options, 1000, 500));
    }
}
