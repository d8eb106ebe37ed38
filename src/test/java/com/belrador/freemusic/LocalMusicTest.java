package com.belrador.freemusic;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.belrador.freemusic.ui.activity.MainActivity;
import com.belrador.freemusic.ui.fragment.FragmentSwitcher;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;
import com.wcy.music.service.PlayService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static com.belrador.freemusic.PlayerTest.*;
import static org.junit.Assert.*;

/**
 * G8 job 9: the Local tab over the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A copy of a stand-in song added secondsAgo ago; the alphabet does not match that order. */
    private void song(String title, long secondsAgo) throws Exception {
        File file = new File(folder.getRoot(), title + ".wav");
        Files.copy(new File("stubs/data/music/Quiet Steps.wav").toPath(), file.toPath());
        assertTrue(file.setLastModified(System.currentTimeMillis() - secondsAgo * 1000));
    }

    private static void assertTitles(RecyclerView rows, String... titles) {
        assertEquals(titles.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(rows.getChildAt(i), R.id.tvTitle));
        }
    }

    // Job 9: scan, newest first, pull to refresh and reselecting the tab rescan, a tap plays the
    // local file.
    @Test
    public void localTabScansRefreshesAndPlays() throws Exception {
        song("Alpha", 1000);
        song("Beta", 2000);
        MainActivity main = startMain(folder.getRoot());
        tab(main, 4);
        Fragment local = FragmentSwitcher.getInstance(main, R.id.fl_content, true).getFragment(4);
        RecyclerView rows = list(local, R.id.recyclerViewPF);
        await(() -> rows.getChildCount() == 2);
        assertTitles(rows, "Alpha", "Beta");

        song("Gamma", 500);
        SwipeRefreshLayout srl = local.getView().findViewById(R.id.srl);
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(srl)).onRefresh();
        assertTrue(srl.isRefreshing());
        await(() -> rows.getChildCount() == 3);
        assertFalse(srl.isRefreshing());
        assertTitles(rows, "Gamma", "Alpha", "Beta");

        song("Delta", 100);
        tab(main, 4);
        await(() -> rows.getChildCount() == 4);
        assertTitles(rows, "Delta", "Gamma", "Alpha", "Beta");

        rows.getChildAt(1).performClick();
        PlayService service = AppConfig.getPlayService();
        await(() -> service.isPlaying());
        shownPlayer(main);
        assertEquals(DataSource.toDataSource(new File(folder.getRoot(), "Gamma.wav").getAbsolutePath()),
                mediaPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertTrue(highlighted(rows.getChildAt(1)));
        assertFalse(highlighted(rows.getChildAt(0)));
    }
}
