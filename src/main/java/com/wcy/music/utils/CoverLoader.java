/*
 * Loads a song's cover bitmap through one shared instance. It tries the song's own cover path
 * first, then the cached album file named from artist and title, and falls back to a bundled
 * drawable resource when neither decodes.
 */
package com.wcy.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;

import java.io.File;

public class CoverLoader {
    private static final CoverLoader INSTANCE = new CoverLoader();

    public static CoverLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The song's cover file, else its downloaded album file, else the default picture.
     */
    public Bitmap loadCover(Music2 music, int defaultRes) {
        // String.valueOf turns a null cover path into the text "null", so no null check is needed
        // before building the File.
        File file = new File(String.valueOf(music.getCoverPath()));
        if (!file.isFile()) {
            file = new File(FileUtils.getAlbumDir(), FileUtils.getAlbumFileName(music.getArtist(), music.getTitle()));
        }
        // decodeFile returns null for an image it cannot decode, and the default picture covers
        // that case as well.
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(AppConfig.getContext().getResources(), defaultRes);
    }
}
