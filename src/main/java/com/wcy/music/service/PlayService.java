package com.wcy.music.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.belrador.freemusic.base.CacheMusicAsyncTask;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.callback.IndexedItemListener;
import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the queue (AppConfig's music list) with a MediaPlayer and scans the local songs.
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * IDLE covers nothing loaded, a stop and a failed load; PREPARING lasts until onPrepared;
     * PLAYING and PAUSE follow.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    public Music2 playingMusic;
    /**
     * The queue was launched from the recent list (GlobalCache's primary list).
     */
    public boolean isPlayingRecent;
    /**
     * The list the queue came from: told by index which row plays.
     */
    public IndexedItemListener listFragment;
    public IndexedItemListener secondaryListFragment;

    private MediaPlayer mediaPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayStateListener listener;
    /**
     * -1 while no row of the queue is marked.
     */
    private int playingPosition = -1;
    /**
     * Id of the song put up to play whose cached copy was already there; a copy that
     * CacheMusicAsyncTask is still writing then is left for the next time.
     */
    private long cachedId = -1;
    private int playState = STATE_IDLE;

    /**
     * Reports the position every 300 ms while playing. It is removed on pause, stop, a new song
     * and destroy, and posted again by start.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onPlayProgress(mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(this, 300);
        }
    };

    public class ServiceBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
        super.onDestroy();
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * Splash hands its callback once storage may be read: the first scan of the local songs starts
     * then and the callback hears when it ends.
     */
    public void setCallback(PlayServiceCallback<Void> callback) {
        scanLocalMusic(callback);
    }

    /**
     * Makes list the queue with the song at position as the playing one, without playing it.
     */
    public void setPlayList(List<Music2> list, int position, IndexedItemListener listFragment) {
        // Must come before the list and listFragment are replaced, so the old list is told its row
        // stopped.
        mark(-1);
        AppConfig.getMusicList().clear();
        AppConfig.getMusicList().addAll(list);
        this.listFragment = listFragment;
        // Compared by identity with GlobalCache's primary list.
        isPlayingRecent = listFragment == GlobalCache.getPrimaryListFragment();
        // position must be a valid index of list, or -1; mark does not wrap it.
        mark(position);
    }

    /**
     * Plays the song at position of the queue: a local one at once; an online one is played by
     * the listener, told onChange, once its cover is fetched.
     */
    public void play(int position) {
        List<Music2> list = AppConfig.getMusicList();
        if (list.isEmpty()) {
            return;
        }
        // Wraps around the queue: with 5 songs, -1 becomes 4 and 5 becomes 0. This only holds for
        // positions from -size up.
        mark((position + list.size()) % list.size());
        if (listener != null) {
            listener.onChange(playingMusic);
        }
        // With no listener, an online song is only marked and never starts.
        if (!playingMusic.isOnline()) {
            play(playingMusic);
        }
    }

    /**
     * Plays music's file, or the copy of an online track that CacheMusicAsyncTask left before the
     * track was put up to play.
     */
    public void play(Music2 music) {
        playingMusic = music;
        // Only a copy that existed when the song was marked counts; one finished later is not used
        // now.
        boolean cached = music.isOnline() && music.getId() == cachedId;
        // Stops the old song's progress reports before the player is reset.
        handler.removeCallbacks(progressRunnable);
        try {
            // reset brings the MediaPlayer back to idle, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(cached ? CacheMusicAsyncTask.getCacheFile(this, music).getPath() : music.getPath());
            mediaPlayer.prepareAsync();
            playState = STATE_PREPARING;
        } catch (IOException e) {
            // A failed load leaves the state IDLE, so playPause retries from the marked position.
            e.printStackTrace();
            playState = STATE_IDLE;
        }
    }

    /**
     * While PREPARING this does nothing; the song starts once it is prepared.
     */
    public void playPause() {
        if (playState == STATE_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_PAUSE;
            handler.removeCallbacks(progressRunnable);
            if (listener != null) {
                listener.onPlayerPause();
            }
        } else if (playState == STATE_PAUSE) {
            start();
            if (listener != null) {
                listener.onPlayerResume();
            }
        } else if (playState == STATE_IDLE) {
            // With no row marked (-1), the first song of the queue plays.
            play(Math.max(playingPosition, 0));
        }
    }

    public void next() {
        step(1);
    }

    public void prev() {
        step(-1);
    }

    /**
     * Ignored while idle or preparing, when the player has no position.
     */
    public void seekTo(int msec) {
        if (isPlaying() || isPausing()) {
            mediaPlayer.seekTo(msec);
            if (listener != null) {
                listener.onPlayProgress(msec);
            }
        }
    }

    public void stop() {
        handler.removeCallbacks(progressRunnable);
        mediaPlayer.reset();
        playState = STATE_IDLE;
    }

    public boolean hasPlayingMusic() {
        return playingMusic != null;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return playState == STATE_PAUSE;
    }

    public int getCurrentPosition() {
        // 0 while idle or preparing.
        return isPlaying() || isPausing() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * The rate dialog is offered only when the player was used for a song.
     */
    public boolean shouldShowRateDialog() {
        return hasPlayingMusic();
    }

    /**
     * Reads the local songs of the media store off the main thread into AppConfig's local list,
     * oldest first, then tells callback, or the listener when no callback waits for the scan.
     */
    public void scanLocalMusic(final PlayServiceCallback<Void> callback) {
        // Cleared only in onPostExecute, once the list has been replaced.
        AppConfig.setScanning(true);
        new AsyncTask<Void, Void, List<Music2>>() {
            @Override
            protected List<Music2> doInBackground(Void... params) {
                List<Music2> songs = new ArrayList<>();
                // Only rows with IS_MUSIC 1. The column order fixes the indexes 0 to 5 read below.
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                        MediaStore.Audio.Media.IS_MUSIC + "=?", new String[]{"1"},
                        MediaStore.Audio.Media.DATE_ADDED + " ASC");
                // A null cursor gives an empty list.
                while (cursor != null && cursor.moveToNext()) {
                    Music2 music = new Music2();
                    music.setType(Music2.SourceType.LOCAL);
                    music.setId(cursor.getLong(0));
                    music.setTitle(cursor.getString(1));
                    music.setArtist(cursor.getString(2));
                    music.setAlbum(cursor.getString(3));
                    music.setDuration(cursor.getLong(4));
                    music.setPath(cursor.getString(5));
                    songs.add(music);
                }
                if (cursor != null) {
                    cursor.close();
                }
                return songs;
            }

            @Override
            protected void onPostExecute(List<Music2> songs) {
                // Runs on the main thread, so the list is replaced there, not during the scan.
                AppConfig.setPlayingMusic(songs);
                AppConfig.setScanning(false);
                // A pull's own callback ends its refresh; Splash's first scan has none, and the
                // listener's finishRefresh loads the list.
                if (callback != null) {
                    callback.onResult(null);
                } else if (listener != null) {
                    listener.onMusicListUpdate();
                }
            }
        }.execute();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A prepared song starts at once.
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of a song moves on to the next song that is not an ad, wrapping from the last to
        // the first.
        next();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    private void start() {
        mediaPlayer.start();
        playState = STATE_PLAYING;
        // Removing before posting keeps at most one progress report queued.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    /**
     * Plays the next (delta 1) or previous (-1) song of the queue, passing over ad rows.
     */
    private void step(int delta) {
        List<Music2> list = AppConfig.getMusicList();
        int position = playingPosition;
        for (int i = 0; i < list.size(); i++) {
            position = (position + delta + list.size()) % list.size();
            if (!list.get(position).isAd) {
                play(position);
                return;
            }
        }
    }

    /**
     * Moves the playing row: the list is told that the old row stops and the one at position
     * (when not -1) plays.
     */
    private void mark(int position) {
        // playingMusic still holds the old song here, so the old row gets its id.
        if (listFragment != null && playingPosition >= 0) {
            listFragment.onItemUpdated(playingPosition, String.valueOf(playingMusic.getId()));
        }
        playingPosition = position;
        if (position >= 0) {
            playingMusic = AppConfig.getMusicList().get(position);
            // Decided now: a cache file written after this mark is left for the next time the song
            // is marked.
            cachedId = CacheMusicAsyncTask.getCacheFile(this, playingMusic).exists() ? playingMusic.getId() : -1;
            if (listFragment != null) {
                listFragment.onItemAdded(position, String.valueOf(playingMusic.getId()));
            }
        }
    }
}
