package com.lannorio.sdk.base.entity;

/**
 * Target of ImageLoader2.loadBitmap: the bitmap is decoded at the largest power-of-two reduction
 * that still covers width x height (when sample is true).
 */
public class TargetImageOptions {
    public final int width;
    public final int height;
    public final boolean sample;

    /** cornerRadius, round and grey are not applied by ImageLoader2. */
    public TargetImageOptions(int width, int height, int cornerRadius, boolean sample, boolean round, boolean grey) {
        this.width = width;
        this.height = height;
        this.sample = sample;
    }
}
