/*
 * Robolectric tests of the Local tab and of how LocalSongAdapter binds covers. song() copies one
 * sample WAV into a temporary folder under a new title and sets a chosen modification time.
 * startMain hands that folder to the media store through the mediastore.dir property. The first
 * test then follows the list through a first scan, a pull-to-refresh and a tab reselect, each
 * after adding a newer file that must come out on top. The second binds adapter rows directly,
 * with no activity.
 */
package com.belrador.freemusic;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrador.freemusic.ui.activity.MainActivity;
import com.belrador.freemusic.ui.adapter.LocalSongAdapter;
import com.belrador.freemusic.ui.fragment.FragmentSwitcher;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;
import com.wcy.music.service.PlayService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import static com.belrador.freemusic.PlayerTest.*;
import static org.junit.Assert.*;

/**
 * The Local tab over the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    /**
     * Each test gets a fresh directory that is removed afterwards, so the song files and the cover
     * path of one test are never seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A copy of a stand-in song added secondsAgo ago; the alphabet does not match that order. */
    private void song(String title, long secondsAgo) throws Exception {
        File file = new File(folder.getRoot(), title + ".wav");
        // Files.copy throws if the target already exists, so a title may be used only once per
        // test.
        Files.copy(new File("stubs/data/music/Quiet Steps.wav").toPath(), file.toPath());
        // The modification time is now minus secondsAgo in milliseconds. For example, Alpha at
        // 1000 is 1,000,000 ms old and Beta at 2000 is 2,000,000 ms old, so Alpha is newer and
        // lists above Beta. The assert fails the test if the file system refuses the time.
        assertTrue(file.setLastModified(System.currentTimeMillis() - secondsAgo * 1000));
    }

    private static void assertTitles(RecyclerView rows, String... titles) {
        // Checks the adapter's item count, not only the laid-out children, so an extra item that
        // is off screen still fails.
        assertEquals(titles.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            // Rows are read by child position, which assumes that every expected row is laid out
            // on screen.
            assertEquals(titles[i], text(rows.getChildAt(i), R.id.tvTitle));
        }
    }

    // Scan, newest first, pull to refresh and reselecting the tab rescan, a tap plays the
    // local file.
    @Test
    public void localTabScansRefreshesAndPlays() throws Exception {
        song("Alpha", 1000);
        song("Beta", 2000);
        MainActivity main = startMain(folder.getRoot());
        tab(main, 4);
        Fragment local = FragmentSwitcher.getInstance(main, R.id.fl_content, true).getFragment(4);
        RecyclerView rows = list(local, R.id.recyclerViewPF);
        // The first scan runs in the background, so the test polls until both files are listed.
        await(() -> rows.getChildCount() == 2);
        assertTitles(rows, "Alpha", "Beta");

        song("Gamma", 500);
        SwipeRefreshLayout srl = local.getView().findViewById(R.id.srl);
        // Reads SwipeRefreshLayout's private listener through reflection and calls onRefresh on
        // it, as a finished pull gesture would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(srl)).onRefresh();
        // The spinner is on right after the call and off once the rescan has finished (checked two
        // lines below).
        assertTrue(srl.isRefreshing());
        await(() -> rows.getChildCount() == 3);
        assertFalse(srl.isRefreshing());
        assertTitles(rows, "Gamma", "Alpha", "Beta");

        song("Delta", 100);
        // Clicking the tab that is already selected must start a rescan; Delta, 100 s old, is the
        // newest file and must lead.
        tab(main, 4);
        await(() -> rows.getChildCount() == 4);
        assertTitles(rows, "Delta", "Gamma", "Alpha", "Beta");

        // Child 1 is Gamma in the order Delta, Gamma, Alpha, Beta.
        rows.getChildAt(1).performClick();
        PlayService service = AppConfig.getPlayService();
        await(() -> service.isPlaying());
        shownPlayer(main);
        // A local song plays from its absolute file path, not from a URL.
        assertEquals(DataSource.toDataSource(new File(folder.getRoot(), "Gamma.wav").getAbsolutePath()),
                mediaPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertTrue(highlighted(rows.getChildAt(1)));
        assertFalse(highlighted(rows.getChildAt(0)));

        // a Main opened while no scan runs lists the songs at once
        FragmentSwitcher.release();
        // Built directly rather than through startMain, so the AppConfig state left by the scans
        // above is kept.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(again, 4);
        RecyclerView rows2 = list(FragmentSwitcher.getInstance(again, R.id.fl_content, true).getFragment(4),
                R.id.recyclerViewPF);
        await(() -> rows2.getChildCount() == 4);
    }

    // Rule: a recycled row of a song without album art shows the default cover, not the last one.
    @Test
    public void rowWithoutCoverDropsThePreviousCover() {
        Music2 covered = new Music2();
        covered.setCoverPath(new File(folder.getRoot(), "cover.png").getPath());
        // The second item has no cover path, so binding it must fall back to the default cover.
        LocalSongAdapter adapter = new LocalSongAdapter(Arrays.asList(covered, new Music2()));
        // One holder is bound twice, the way RecyclerView reuses a row view.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(AppConfig.getContext()), 0);
        ImageView cover = holder.itemView.findViewById(R.id.ivRightImg1);
        adapter.onBindViewHolder(holder, 0);
        Drawable previous = cover.getDrawable();
        adapter.onBindViewHolder(holder, 1);
        // The drawable must be a different object after the coverless row is bound; keeping the
        // earlier one would show the wrong art.
        assertNotSame(previous, cover.getDrawable());
    }
}
