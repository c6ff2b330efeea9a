/*
 * Holds the target width, height and corner radius plus three boolean switches for producing an
 * image, all set in the constructor and all changeable later through the setters. No value is
 * checked, so zero or negative sizes pass through unchanged.
 */
package com.lannorio.sdk.base.entity;

public class TargetImageOptions {

    private int targetWidth;
    private int targetHeight;
    private int radius;
    private boolean adjustOritation;
    private boolean roundCorner;
    private boolean thumbinal;

    /**
     * Read and write the radius field even though the accessor names carry an m prefix.
     */
    public int getmRadius() {
        return radius;
    }

    public void setmRadius(int mRadius) {
        this.radius = mRadius;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    /**
     * This is the only constructor, so every instance must be given all six values at creation.
     */
    public TargetImageOptions(int targetWidth, int targetHeight, int mRadius, boolean adjustOritation, boolean roundCorner, boolean thumbinal) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.radius = mRadius;
        this.adjustOritation = adjustOritation;
        this.roundCorner = roundCorner;
        this.thumbinal = thumbinal;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public boolean isAdjustOritation() {
        return adjustOritation;
    }

    public void setAdjustOritation(boolean adjustOritation) {
        this.adjustOritation = adjustOritation;
    }

    public boolean isRoundCorner() {
        return roundCorner;
    }

    public void setRoundCorner(boolean roundCorner) {
        this.roundCorner = roundCorner;
    }

    public boolean isThumbinal() {
        return thumbinal;
    }

    public void setThumbinal(boolean thumbinal) {
        this.thumbinal = thumbinal;
    }
}
