/*
 * Loads the songs of one stored playlist for a FavoriteView. An AsyncTask reads them from
 * MyDataStorer in the background and passes the list to the view on the UI thread.
 */
package com.belrador.freemusic.presenter;

import android.os.AsyncTask;

import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.view.FavoriteView;
import com.wcy.music.config.AppConfig;

import java.util.List;

public class PlaylistSongsPresenter extends BasePresenter<FavoriteView> {

    private static final int MAX_SONGS = 500;

    /**
     * Names the playlist that select_playlist reads; only the constructor sets it.
     */
    private String playlistId;

    public PlaylistSongsPresenter(FavoriteView mvpView, String playlistId) {
        super(mvpView);
        this.playlistId = playlistId;
    }

    public void loadSongs() {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this read run alongside other
        // AsyncTasks instead of waiting in the default serial queue.
        new AsyncTask<Void, List<SoundCloud.MusicItem>, List<SoundCloud.MusicItem>>() {

            @Override
            protected List<SoundCloud.MusicItem> doInBackground(Void... voids) {
                return querySongs(voids);
            }

            @Override
            protected void onPostExecute(List<SoundCloud.MusicItem> musicItems) {
                showSongs(musicItems);
            }

            protected List<SoundCloud.MusicItem> querySongs(Void... voids) {
                // Reads the stored playlist from index 0, with MAX_SONGS as the other bound.
                return MyDataStorer.getDataStorer(AppConfig.getContext())
                        .select_playlist(playlistId, 0, MAX_SONGS);
            }

            protected void showSongs(List<SoundCloud.MusicItem> musicItems) {
                // With a null view the loaded list is dropped.
                if (mvpView != null)
                    mvpView.onMusicItemsLoaded(musicItems);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
