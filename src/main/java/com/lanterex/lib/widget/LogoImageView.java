/*
 * Provides MaskedImageView's mask as an opaque black oval that fills the view's current size,
 * which gives a circle when the view is square.
 */
package com.lanterex.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** An image cut to a circle (the bank account icon). */
public class LogoImageView extends MaskedImageView
{
  public LogoImageView(Context context)
  {
    super(context);
  }
  
  @Override
  public Bitmap createMask()
  {
    // Uses the laid-out size, so the mask is only valid after layout; Bitmap.createBitmap throws
    // IllegalArgumentException if the width or height is zero.
    int width = getWidth();
    int height = getHeight();
    Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(0xFF000000);
    new Canvas(mask).drawOval(0, 0, width, height, paint);
    return mask;
  }
}
