package com.lannorio.sdk.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannorio.sdk.base.entity.TargetImageOptions;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Decodes an image from a local path or an http(s)/file URL. Call it off the UI thread.
 */
public class ImageLoader2 {

    /** The decoded bitmap, or null when the image can't be read or decoded. */
    public static Bitmap loadBitmap(String pathOrUrl, TargetImageOptions options) {
        byte[] data;
        try {
            data = SdkUtils.readAll(pathOrUrl.contains("://") ? new URL(pathOrUrl).openStream() : new FileInputStream(pathOrUrl));
        } catch (IOException e) {
            SdkUtils.log("ImageLoader2", "can't read " + pathOrUrl + ": " + e);
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (options.sample && options.width > 0 && options.height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= options.width && opts.outHeight / (sample * 2) >= options.height) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
