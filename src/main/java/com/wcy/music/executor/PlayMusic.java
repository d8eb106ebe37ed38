package com.wcy.music.executor;

import android.app.Activity;

import com.wcy.music.model.Music2;

/**
 * Gets a song ready to play in a number of steps: execute runs onPrepare, then getPlayInfo, and
 * onLoaded follows once every step has called checkCounter.
 */
public abstract class PlayMusic {
    protected Music2 music;
    /**
     * onLoaded fires only when counter equals steps exactly. With steps 0 or less it never fires,
     * and calls after that point do nothing.
     */
    private final int steps;
    private int counter;

    public PlayMusic(Activity activity, int steps) {
        // The activity is not stored.
        this.steps = steps;
    }

    public void execute() {
        onPrepare();
        getPlayInfo();
    }

    protected abstract void getPlayInfo();

    protected void checkCounter() {
        // The counter is never reset. Example: with steps 2, a second execute takes counter to 3
        // and 4, so onLoaded does not fire again.
        counter++;
        if (counter == steps) {
            onLoaded(music);
        }
    }

    public abstract void onPrepare();

    public abstract void onLoaded(Music2 music);
}
