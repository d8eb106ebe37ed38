package com.belrador.freemusic.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * One options instance, built once, is shared by every caller of getDefaultOptions.
 */
public class ImageOptions {

	/**
	 * Images are kept in the memory and disk caches, so a row shown again does not download again.
	 */
	private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public static DisplayImageOptions getDefaultOptions() {
		return DEFAULT_OPTIONS;
	}
}
