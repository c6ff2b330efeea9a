/*
 * Finds the display cutout of an activity's window (Android 9 and later).
 */
package com.lannorio.sdk.base.notchfit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.lannorio.sdk.base.notchfit.args.NotchProperty;

import java.util.List;

public class NotchHelper {

    /**
     * A property without notch when the window has no cutout or is not attached yet.
     */
    public static NotchProperty getNotchProperty(Activity activity) {
        // DisplayCutout exists only from API 28, so older devices always get a property without a
        // notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Null until the decor view is attached, so a call made too early in onCreate reports
            // no notch.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                List<Rect> rects = cutout.getBoundingRects();
                if (!rects.isEmpty()) {
                    // Only the first bounding rect is used, even when the screen has more than one
                    // cutout.
                    Rect rect = rects.get(0);
                    // Starts as TOP, then checks left, right and bottom in that order. For
                    // example, a landscape phone with a left safe inset of 80 gives LEFT, and a
                    // cutout with only a top inset stays TOP.
                    NotchProperty.CutOutLocation location = NotchProperty.CutOutLocation.TOP;
                    if (cutout.getSafeInsetLeft() > 0) {
                        location = NotchProperty.CutOutLocation.LEFT;
                    } else if (cutout.getSafeInsetRight() > 0) {
                        location = NotchProperty.CutOutLocation.RIGHT;
                    } else if (cutout.getSafeInsetBottom() > 0) {
                        location = NotchProperty.CutOutLocation.BOTTOM;
                    }
                    // The size is the bounding rect's width and height in pixels.
                    return new NotchProperty(location, rect.width(), rect.height());
                }
            }
        }
        return new NotchProperty();
    }
}
