/*
 * ImageView that draws its drawable through a mask that the subclass supplies from createMask.
 * onDraw renders the drawable into a view-sized ARGB bitmap and combines it with the cached mask
 * using DST_IN, so only the parts covered by opaque mask pixels remain. The result is drawn inside
 * a saved layer. The masked bitmap is held weakly and the mask strongly; invalidate drops the
 * first and recycles the second, so both are rebuilt on the next draw.
 */
package com.lanterex.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class MaskedImageView extends ImageView {
	
	private static final String TAG = "a";

    /**
     * DST_IN keeps the drawable's pixels scaled by the mask's alpha, so areas where the mask is
     * fully transparent come out transparent.
     */
    private static final Xfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private Bitmap cachedMask;
    private WeakReference<Bitmap> cachedBitmapRef;

    private Paint paint;

	/**
	 * Creates a new masked image view.
	 * 
	 * @param context
	 *            the application context.
	 */
	public MaskedImageView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Creates the actual mask.
	 * 
	 * @return the resulting mask as bitmap.
	 */
	public abstract Bitmap createMask();
	
	@Override
	public void invalidate() {
		// Clearing the reference forces the masked bitmap to be rebuilt, which picks up a changed
		// drawable or size.
		cachedBitmapRef = null;
		if (cachedMask != null) {
			cachedMask.recycle();
		}

		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// In the layout editor the plain image is drawn with no mask.
		if (isInEditMode()) {
			super.onDraw(canvas);

			return;
		}

        // The drawing goes into an offscreen layer, which the finally block always restores, even
        // after an exception.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        try {
	        // The weak reference may have been cleared by garbage collection, and in that case the
	        // bitmap is rebuilt below.
	        Bitmap maskedBitmap = cachedBitmapRef != null ? cachedBitmapRef.get() : null;
	
	        if ((maskedBitmap == null) || maskedBitmap.isRecycled()) {
	            Drawable drawable = getDrawable();
	            if (drawable != null) {
                    // Bitmap.createBitmap throws when the width or height is zero, for example
                    // before layout. The catch below logs that case and nothing is drawn.
                    maskedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas tempCanvas = new Canvas(maskedBitmap);
                    drawable.setBounds(0, 0, getWidth(), getHeight());
                    drawable.draw(tempCanvas);

                    // After invalidate, the mask is recycled but not null, so this isRecycled
                    // check is what triggers a new createMask.
                    if ((cachedMask == null) || cachedMask.isRecycled()) {
                        cachedMask = createMask();
                    }
                    paint.reset();
                    paint.setFilterBitmap(false);
                    paint.setXfermode(maskMode);
                    // The mask is drawn unscaled at the origin, so only the part of it that
                    // overlaps the view affects the result.
                    tempCanvas.drawBitmap(cachedMask, 0, 0, paint);
                    cachedBitmapRef = new WeakReference<Bitmap>(maskedBitmap);
	            }
	        }
	
	        if (maskedBitmap != null) {
                // Clears DST_IN so that the final draw onto the view canvas is a normal draw.
                paint.setXfermode(null);
                canvas.drawBitmap(maskedBitmap, 0, 0, paint);
	        }
        } catch (Exception e) {
			// The failure is logged with the view's id.
			System.gc();
			Log.e(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), e.toString()));
        } finally {
            canvas.restoreToCount(count);
        }
	}
}
