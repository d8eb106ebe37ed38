/*
 * Player tests plus static helpers that the other test classes import. startMain resets the static
 * state held by FragmentSwitcher, GlobalCache and AppConfig, calls Host.setUp, and walks from
 * SplashActivity to MainActivity through Host.follow. The remaining helpers wait on the main
 * looper, switch tabs, find rows and read the ShadowMediaPlayer inside PlayService. The tests play
 * a chart row and a recent entry, then drive the player screen's controls, checking the views as
 * well as the player state.
 */
package com.belrador.freemusic;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.ui.activity.MainActivity;
import com.belrador.freemusic.ui.activity.SplashActivity;
import com.belrador.freemusic.ui.fragment.FragmentSwitcher;
import com.belrador.freemusic.ui.fragment.MusicListFragment;
import com.belrador.freemusic.ui.fragment.PlayFragment;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;
import com.wcy.music.service.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing from a list and the player screen; its static helpers start the app as the
 * launcher does and are shared by the other tests of this part.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static MainActivity startMain() throws Exception {
        // Leaves the mediastore.dir system property as it is.
        return startMain(null);
    }

    /**
     * Clears the static state a former test left, then starts Splash (media store on musicDir
     * when given) and follows it to Main.
     */
    static MainActivity startMain(File musicDir) throws Exception {
        // These statics outlive a test, so they are cleared before Splash starts: the new
        // activities begin with empty lists, no play fragment and no service in AppConfig.
        FragmentSwitcher.release();
        GlobalCache.setPlayFragment(null);
        GlobalCache.setIsPlayFragmentShow(false);
        GlobalCache.setPrimaryListFragment(null);
        GlobalCache.clearFavoriteDirtyFlag();
        GlobalCache.clearRecentDirtyFlag();
        AppConfig.getMusicList().clear();
        AppConfig.setPlayingMusic(new ArrayList<>());
        AppConfig.setScanning(false);
        AppConfig.setPlayService(null);
        Host.setUp();
        if (musicDir != null) {
            // Set before Splash is built, so the media store reads this folder.
            System.setProperty("mediastore.dir", musicDir.getPath());
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 100 rounds of 100 ms, 10 s in all. Each round moves to the activity Host.follow
        // reports, and keeps the current one when it reports null.
        for (int i = 0; i < 100 && !(activity instanceof MainActivity); i++) {
            Host.run(100);
            Activity next = Host.follow(activity);
            activity = next != null ? next : activity;
        }
        assertTrue(activity instanceof MainActivity);
        return (MainActivity) activity;
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    static void await(Callable<Boolean> done) throws Exception {
        // done is checked before each 100 ms step and once more afterwards, so a condition that
        // becomes true on the last step still passes.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Host.run(100);
        }
        assertTrue("timed out", done.call());
    }

    static void tab(MainActivity main, int index) throws Exception {
        ((ViewGroup) main.findViewById(R.id.llBottom)).getChildAt(index).performClick();
        Host.run(100);
    }

    static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A row counts as highlighted when its title text has the colorPrimary color.
     */
    static boolean highlighted(View row) {
        return ((TextView) row.findViewById(R.id.tvTitle)).getCurrentTextColor()
                == row.getResources().getColor(R.color.colorPrimary);
    }

    static ShadowMediaPlayer mediaPlayer() throws Exception {
        // Reads PlayService's private mediaPlayer field through reflection, from the service held
        // in AppConfig, and wraps it in its shadow.
        Field field = PlayService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return shadowOf((MediaPlayer) field.get(AppConfig.getPlayService()));
    }

    static PlayFragment shownPlayer(MainActivity main) {
        // The player fragment is looked up in android.R.id.content, not in fl_content where the
        // tabs live.
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof PlayFragment && fragment.isVisible());
        assertTrue(GlobalCache.getIsPlayFragmentShow());
        return (PlayFragment) fragment;
    }

    /** The music chart page that is on screen, once its rows are there. */
    static MusicListFragment chart(MainActivity main) throws Exception {
        Fragment home = FragmentSwitcher.getInstance(main, R.id.fl_content, true).getFragment(0);
        List<MusicListFragment> pages = new ArrayList<>();
        await(() -> {
            // Cleared on each poll so pages found earlier do not pile up.
            pages.clear();
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // A left edge of 0 picks the pager page that is in view. More than two rows lets
                // tests use rows 0, 1 and 2.
                if (f instanceof MusicListFragment && f.getView() != null && f.getView().getLeft() == 0
                        && list(f, R.id.recyclerView).getChildCount() > 2) {
                    pages.add((MusicListFragment) f);
                }
            }
            return !pages.isEmpty();
        });
        return pages.get(0);
    }

    // A chart row tap shows the player, plays the stream URL, sets the mini player
    // cover, highlights the row and stores the track in the recent list.
    @Test
    public void chartRowTapPlaysTrack() throws Exception {
        MainActivity main = startMain();
        RecyclerView rows = list(chart(main), R.id.recyclerView);
        // Row 1 is chosen so that row 0 can show that only the tapped row is highlighted.
        View row = rows.getChildAt(1);
        String title = text(row, R.id.tvTitle);
        ImageView cover = main.findViewById(R.id.iv_play_button_cover);
        Drawable before = cover.getDrawable();

        row.performClick();
        PlayService service = AppConfig.getPlayService();
        await(() -> service.isPlaying());

        PlayFragment player = shownPlayer(main);
        assertEquals(title, text(player.getView(), R.id.tv_player_title));
        assertEquals(title, service.playingMusic.getTitle());
        String url = service.playingMusic.getPath();
        // The stream URL must start with Host's server address and end with the fixed stream path
        // and query.
        assertTrue(url, url.startsWith(Host.serverUrl()) && url.endsWith("/stream?client_id=stub-client-id-4f1c"));
        assertEquals(DataSource.toDataSource(url), mediaPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertNotSame(before, cover.getDrawable());
        assertEquals(R.drawable.ic_play_icon_playing,
                shadowOf(((ImageView) main.findViewById(R.id.iv_play_button_mask)).getDrawable()).getCreatedFromResId());
        // A rotation above 0 means the mini player's cover animation has begun.
        assertTrue(cover.getRotation() > 0);
        assertTrue(highlighted(rows.getChildAt(1)));
        assertFalse(highlighted(rows.getChildAt(0)));
        assertFalse(service.isPlayingRecent);
        // Looked up by title in the recent list.
        assertTrue(MyDataStorer.getDataStorer(main).exists(title, GlobalCache.getRecentListName()));
    }

    static SoundCloud.MusicItem item(String id, String url, String title) {
        // The duration of 120000 becomes the seek bar's maximum in playerScreenControls.
        return new SoundCloud.MusicItem(id, Host.serverUrl() + url, "", title, "Tester", 120000);
    }

    /** My lists > Recent, once it shows count rows. */
    static RecyclerView recentRows(MainActivity main, int count) throws Exception {
        tab(main, 3);
        // The recent list fragment comes from GlobalCache rather than from the fragment manager.
        Fragment recent = (Fragment) GlobalCache.getPrimaryListFragment();
        await(() -> recent.getView() != null && list(recent, R.id.recyclerView).getAdapter().getItemCount() == count);
        // Lets the rows lay out after the adapter reaches count.
        Host.run(200);
        return list(recent, R.id.recyclerView);
    }

    // Playing from the recent list, with PlayListFragment's rule: a repeated stream URL shows once
    // (the newest row); playing an entry marks isPlayingRecent and inserts nothing again.
    @Test
    public void recentEntryPlaysWithoutReinsert() throws Exception {
        MainActivity main = startMain();
        MyDataStorer db = MyDataStorer.getDataStorer(main);
        db.insertToRecentList(item("11", "/tracks/11/stream", "Old Copy"));
        db.insertToRecentList(item("12", "/tracks/12/stream", "Second"));
        // Newest reuses the stream URL of Old Copy, so only two rows are shown and the newer one,
        // Newest, is kept.
        db.insertToRecentList(item("13", "/tracks/11/stream", "Newest"));
        RecyclerView rows = recentRows(main, 2);
        assertEquals("Newest", text(rows.getChildAt(0), R.id.tvTitle));
        assertEquals("Second", text(rows.getChildAt(1), R.id.tvTitle));

        rows.getChildAt(1).performClick();
        PlayService service = AppConfig.getPlayService();
        await(() -> service.isPlaying());
        assertEquals("Second", text(shownPlayer(main).getView(), R.id.tv_player_title));
        assertTrue(service.isPlayingRecent);
        assertEquals(DataSource.toDataSource(Host.serverUrl() + "/tracks/12/stream"), mediaPlayer().getDataSource());
        // The queue holds the two rows shown, not the three stored.
        assertEquals(2, AppConfig.getMusicList().size());
        assertTrue(highlighted(rows.getChildAt(1)));
        // The database still has all three rows: the dedupe applies only to the display, and
        // playing added no row.
        assertEquals(3, db.select_playlist(GlobalCache.getRecentListName(), 1, 10).size());
    }

    // Play/pause, next/previous and the seek bar drive the service; progress is shown;
    // back hides the player and the mini player (bottom bar child 2) opens it again.
    @Test
    public void playerScreenControls() throws Exception {
        MainActivity main = startMain();
        MyDataStorer db = MyDataStorer.getDataStorer(main);
        db.insertToRecentList(item("21", "/tracks/21/stream", "First"));
        db.insertToRecentList(item("22", "/tracks/22/stream", "Second"));
        // Child 0 is Second, the newest insert.
        recentRows(main, 2).getChildAt(0).performClick();
        PlayService service = AppConfig.getPlayService();
        await(() -> service.isPlaying());
        View player = shownPlayer(main).getView();
        TextView play = player.findViewById(R.id.tv_player_play);
        assertEquals("Pause", play.getText().toString());

        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        assertEquals("Play", play.getText().toString());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertEquals("Pause", play.getText().toString());

        // In the queue Second, First, next moves from Second to First.
        player.findViewById(R.id.tv_player_next).performClick();
        await(() -> service.isPlaying() && "First".equals(service.playingMusic.getTitle()));
        assertEquals(DataSource.toDataSource(Host.serverUrl() + "/tracks/21/stream"), mediaPlayer().getDataSource());
        assertEquals("First", text(player, R.id.tv_player_title));
        player.findViewById(R.id.tv_player_previous).performClick();
        await(() -> service.isPlaying() && "Second".equals(service.playingMusic.getTitle()));
        assertEquals("Second", text(player, R.id.tv_player_title));

        SeekBar bar = player.findViewById(R.id.sb_player_progress);
        // The maximum equals the item's duration, 120000 ms.
        assertEquals(120000, bar.getMax());
        bar.setProgress(60000);
        // Calls the listener's stop-tracking callback, as the end of a drag would, so the seek
        // reaches the service.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Host.run(700);
        assertTrue(mediaPlayer().getCurrentPositionRaw() >= 60000);
        // Progress keeps moving past the seek point while the song plays on.
        assertTrue(bar.getProgress() > 60000);

        main.onBackPressed();
        Host.run(300);
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.isHidden());
        assertFalse(GlobalCache.getIsPlayFragmentShow());
        tab(main, 2);
        // The same fragment instance is shown again, not a new one.
        assertSame(fragment, shownPlayer(main));
        assertEquals("Second", text(player, R.id.tv_player_title));
    }
}
