/*
 * Prepares an online track for playing by making sure its album art is cached on disk before the
 * PlayMusic flow goes on. getPlayInfo looks for a cover file named from the artist and title. When
 * that file is missing and a picture URL was given, it downloads the art and records the saved
 * path on the track. Otherwise it calls checkCounter at once; after a download, checkCounter is
 * called from the callback's onFinish.
 */
package com.belrador.freemusic.base;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.wcy.music.executor.PlayMusic;
import com.wcy.music.http.HttpCallback;
import com.wcy.music.http.HttpClient;
import com.wcy.music.model.Music2;
import com.wcy.music.utils.FileUtils;

import java.io.File;

public abstract class PlayOnlineMusicSoud extends PlayMusic {
    private static final String TAG = "PlayOnlineMusicSoud";
    private String picUrl;

    public PlayOnlineMusicSoud(Activity activity, Music2 music, String picUrl) {
        super(activity, 1);
        this.music = music;
        this.picUrl = picUrl;
        Log.d(TAG, String.valueOf(picUrl));

    }

    @Override
    protected void getPlayInfo() {
        // The file name comes only from the artist and title, so tracks that share both also share
        // one cached cover.
        String fileName = FileUtils.getAlbumFileName(music.getArtist(), music.getTitle());
        File f = new File(FileUtils.getAlbumDir(), fileName);
        Log.d(TAG, String.valueOf(picUrl));
        // download the album art only when it is not cached yet
        if (!f.exists() && !TextUtils.isEmpty(picUrl)) {
            downloadAlbum(picUrl, fileName);
        } else {
            checkCounter();
        }
    }

    private void downloadAlbum(String url, String fileName) {

        HttpClient.downloadFile(url, FileUtils.getAlbumDir(), fileName, new HttpCallback<File>() {

            @Override
            public void onSuccess(File result) {
                Log.d(TAG, "downloadsuccess......" + result.getPath());
                // The cover path is set only here, so after a failed download the track's cover
                // path is left unchanged.
                music.setCoverPath(result.getPath());
            }

            @Override
            public void onFail(Exception e) {
                Log.d(TAG, "downloadfail......" + e.getMessage());
            }

            @Override
            public void onFinish() {
                // Calls checkCounter on this branch, just as the cached or no-URL branch of
                // getPlayInfo does directly.
                checkCounter();
            }
        });
    }
}
