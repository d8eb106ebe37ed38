package com.wcy.music.service;

import com.wcy.music.model.Music2;

/**
 * What PlayService tells the screen that plays (MainActivity).
 */
public interface PlayStateListener {

    /**
     * Position of the playing song, in milliseconds, told while it plays.
     */
    void onPlayProgress(int playTime);

    /**
     * Percent of an online song's stream that has been buffered.
     */
    void onBufferingUpdate(int progress);

    /**
     * Another song of the queue is up; an online one still has to be played with play(Music2).
     */
    void onChange(Music2 music);

    /**
     * Told when playPause pauses a playing song.
     */
    void onPlayerPause();

    /**
     * Told when playPause resumes a paused song, not when a new song starts.
     */
    void onPlayerResume();

    void onTimer(long remain);

    /**
     * A scan of the local songs has ended.
     */
    void onMusicListUpdate();

    void onCoverUpdate(Music2 music);

    void onLocalMusicChange(Music2 music);

    void onListFragmentUpdate();
}
