package com.wcy.music.utils;

/**
 * Until it is set, cacheDir is null and getAlbumDir yields a relative "album".
 */
public class StorageConfig {
    /**
     * The app's cache directory; MainActivity sets it.
     */
    public static String cacheDir;
}
