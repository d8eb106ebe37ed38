/*
 * Sends ACTION_MEDIA_BUTTON broadcasts through the application and drains the main looper after
 * each one, so PlayService state can be asserted right after a press. setUp gets the service from
 * Host, registers it with AppConfig, and clears the queue, the play-fragment flags and the
 * fragment switcher that other tests leave in static state. The first test covers toggling, next
 * and previous with wrap-around on a queue built from the sample music folder. The second checks
 * the back key on MainActivity.
 */
package com.belrador.freemusic;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.ui.activity.MainActivity;
import com.belrador.freemusic.ui.fragment.FragmentSwitcher;
import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;
import com.wcy.music.service.PlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Media buttons reach PlayService; back on MainActivity goes to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonTest {
    /**
     * Returned fresh by Host.setUp before each test.
     */
    private PlayService service;

    @Before
    public void setUp() throws Exception {
        service = Host.setUp();
        AppConfig.setPlayService(service);
        // The shared queue is static, so songs from an earlier test would otherwise stay in it.
        AppConfig.getMusicList().clear();
        GlobalCache.setIsPlayFragmentShow(false);
        GlobalCache.setPlayFragment(null);
        FragmentSwitcher.release();
    }

    // Headset hook / play-pause toggle, next and previous (wrapping) move through the queue;
    // only the key-up acts.
    @Test
    public void mediaButtonsReachPlayService() {
        List<Music2> songs = new ArrayList<>();
        // listFiles gives no set order, but the asserts compare queue entries by object, not by
        // path.
        for (File file : new File("stubs/data/music").listFiles()) {
            // Each file is added twice, so the queue holds at least two entries even with one
            // file. For example, with three files it holds six songs, with ids 1 to 6 in insertion
            // order.
            for (int i = 0; i < 2; i++) {
                Music2 song = new Music2();
                song.setType(Music2.SourceType.LOCAL);
                song.setId(songs.size() + 1);
                song.setPath(file.getAbsolutePath());
                songs.add(song);
            }
        }
        service.setPlayList(songs, 0, null);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(service.isPlaying());
        assertSame(songs.get(0), service.playingMusic);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(service.isPausing());
        // A lone key-down must leave the player paused, which shows that only the key-up acts.
        send(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(service.isPausing());
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(service.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertSame(songs.get(1), service.playingMusic);
        assertTrue(service.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        // From index 1, previous goes to 0 and then wraps to the last index, songs.size() - 1.
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertSame(songs.get(songs.size() - 1), service.playingMusic);
        assertTrue(service.isPlaying());
    }

    // Back on MainActivity with the player hidden opens the home screen and keeps Main.
    @Test
    public void backKeyOnMainGoesHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only a key-down is dispatched here.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The next started activity must be the home intent: ACTION_MAIN with CATEGORY_HOME.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    /**
     * A key-down followed by a key-up, like a real button press.
     */
    private static void press(int keyCode) {
        send(KeyEvent.ACTION_DOWN, keyCode);
        send(KeyEvent.ACTION_UP, keyCode);
    }

    private static void send(int action, int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to its receiver before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
