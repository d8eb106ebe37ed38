package com.wcy.music.utils;

import java.io.File;

public class FileUtils {

    /**
     * Downloaded covers live in "album" under the cache directory.
     */
    public static String getAlbumDir() {
        // Created on each call when missing, so callers can write into it.
        File dir = new File(StorageConfig.cacheDir, "album");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * "artist - title.jpg", with the characters a file name cannot hold replaced.
     */
    public static String getAlbumFileName(String artist, String title) {
        // Example: artist "AC/DC", title "Back: In" gives "AC_DC - Back_ In.jpg".
        return (artist + " - " + title).replaceAll("[\\\\/:*?\"<>|]", "_") + ".jpg";
    }
}
