/*
 * Recycles the bitmap behind an ImageView's drawable, skipping other drawable types.
 */
package com.wcy.music.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewUtils {

    /**
     * Frees the bitmap the view shows, when it shows one.
     */
    public static void recycleBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The isRecycled check keeps a bitmap from being recycled twice; after this, the view
            // must get a new drawable before it is drawn again.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
