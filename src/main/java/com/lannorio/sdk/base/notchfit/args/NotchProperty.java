/*
 * Where a screen's cutout sits and how large it is.
 */
package com.lannorio.sdk.base.notchfit.args;

public class NotchProperty {

    public enum CutOutLocation {
        TOP, LEFT, RIGHT, BOTTOM
    }

    /**
     * False for the no-argument constructor and true for the other one.
     */
    private boolean notch;
    /**
     * Stays TOP even when there is no notch, so the location means nothing unless isNotch is true.
     */
    private CutOutLocation cutoutLocation = CutOutLocation.TOP;
    /**
     * Zero unless the full constructor set it.
     */
    private int notchWidth;
    private int notchHeight;

    public NotchProperty() {
    }

    public NotchProperty(CutOutLocation cutoutLocation, int notchWidth, int notchHeight) {
        this.notch = true;
        this.cutoutLocation = cutoutLocation;
        this.notchWidth = notchWidth;
        this.notchHeight = notchHeight;
    }

    public boolean isNotch() {
        return notch;
    }

    public CutOutLocation getCutoutLocation() {
        return cutoutLocation;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }
}
