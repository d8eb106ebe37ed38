/*
 * Decodes a drawable resource into a Bitmap. After an OutOfMemoryError it requests garbage
 * collection and retries once, and it returns null if both attempts fail.
 */
package com.belrador.freemusic.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	/**
	 * 加载本地图片
	 */
	public static Bitmap loadBitmap(Resources res, int resId) {
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeResource(res, resId);
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		// This branch also runs when decodeResource returns null without throwing, so a resource
		// that cannot be decoded is attempted twice.
		if (bmp == null) {
			try {
				bmp = BitmapFactory.decodeResource(res, resId);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

}
