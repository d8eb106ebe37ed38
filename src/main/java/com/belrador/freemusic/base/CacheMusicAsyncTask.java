package com.belrador.freemusic.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.wcy.music.http.HttpClient;
import com.wcy.music.model.Music2;

import java.io.File;
import java.io.IOException;

/**
 * Keeps a copy of an online track's audio in the cache directory; PlayService plays the copy
 * when it is there.
 */
public class CacheMusicAsyncTask extends AsyncTask<Music2, Void, Void> {
    /**
     * Held only to find the cache directory.
     */
    private final Context context;

    public CacheMusicAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * The cached copy of a track: "music_<track id>" in the cache directory.
     */
    public static File getCacheFile(Context context, Music2 music) {
        // The same track id always maps to the same file.
        return new File(context.getCacheDir(), "music_" + music.getId());
    }

    @Override
    protected Void doInBackground(Music2... params) {
        File file = getCacheFile(context, params[0]);
        // An existing file is kept as it is, so running the task again does no download.
        if (!file.exists()) {
            try {
                // Only the first track passed is cached.
                HttpClient.download(params[0].getPath(), file);
            } catch (IOException e) {
                // Failure is only logged; nothing retries here.
                Log.d("CacheMusicAsyncTask", "caching failed: " + e.getMessage());
            }
        }
        return null;
    }
}
