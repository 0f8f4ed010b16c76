/*
 * Decodes bundled PNGs into Drawables; placeholder is decoded once when the class loads.
 */
package com.lanterex.lib.image;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanterex.lib.images.ImageData;

/** Drawables shown before a bank logo has loaded. */
public final class ImageResources
{
  public static final Drawable placeholder = drawable("BankPlaceholder");
  
  static Drawable drawable(String name)
  {
    byte[] data = ImageData.read(name);
    // Decodes the whole byte array into a Bitmap wrapped as a drawable.
    return new BitmapDrawable(BitmapFactory.decodeByteArray(data, 0, data.length));
  }
}
