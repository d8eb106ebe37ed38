/*
 * Thin wrappers around the Universal Image Loader singleton that load a URL into an ImageView with
 * the shared default options.
 */
package com.belrador.freemusic.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static void displayImage(String url, ImageView imageView) {
			getImageLoader().displayImage(url, imageView, ImageOptions.getDefaultOptions());
	}

}
