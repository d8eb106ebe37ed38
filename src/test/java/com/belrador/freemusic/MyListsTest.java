/*
 * UI tests of favorites and the recent list, run on a MainActivity started by
 * PlayerTest.startMain. A chart row's heart, or a tap that plays it, writes the track through
 * MyDataStorer. The test then opens tab 3 and reaches the list fragment. It checks what the list
 * shows and what stored() reads back from the database, both before and after the row's delete
 * button is pressed.
 */
package com.belrador.freemusic;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.ui.activity.MainActivity;
import com.belrador.freemusic.ui.fragment.FavoriteListFragment;
import com.belrador.freemusic.ui.fragment.FragmentSwitcher;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;
import com.wcy.music.service.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.belrador.freemusic.PlayerTest.*;
import static org.junit.Assert.*;

/**
 * Favorites and the recent list: My lists, through the chart rows that fill them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    private static List<SoundCloud.MusicItem> stored(MainActivity main, String list) {
        // Reads page 1, at most 50 rows, which is enough for these tests.
        return MyDataStorer.getDataStorer(main).select_playlist(list, 1, 50);
    }

    // The heart of a chart row stores the track; My lists > Favorites shows it; delete
    // takes it off the screen and out of the database.
    @Test
    public void favoriteHeartShowsInFavoritesAndDeletes() throws Exception {
        MainActivity main = startMain();
        // Row 2 exists because chart() waits for more than two rows.
        View row = list(chart(main), R.id.recyclerView).getChildAt(2);
        String title = text(row, R.id.tvTitle);
        row.findViewById(R.id.ivFavorite).performClick();
        // Pressing the heart shows the pressed-heart view at once.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivFavoritePress).getVisibility());
        String favorite = GlobalCache.getFavoriteListName();
        assertEquals(title, stored(main, favorite).get(0).title);
        assertEquals(1, stored(main, favorite).size());

        tab(main, 3);
        Fragment myLists = FragmentSwitcher.getInstance(main, R.id.fl_content, true).getFragment(3);
        ((ViewPager) myLists.getView().findViewById(R.id.vp)).setCurrentItem(1);
        Fragment favorites = null;
        // Keeps the last FavoriteListFragment among the child fragments; if there is none,
        // favorites stays null and the next line fails.
        for (Fragment f : myLists.getChildFragmentManager().getFragments()) {
            favorites = f instanceof FavoriteListFragment ? f : favorites;
        }
        RecyclerView rows = list(favorites, R.id.recyclerView);
        await(() -> rows.getChildCount() == 1);
        assertEquals(title, text(rows.getChildAt(0), R.id.tvTitle));

        rows.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        // Gives the delete time to take effect before the count and the empty tip are checked.
        Host.run(300);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favorites.getView().findViewById(R.id.tv_tip).getVisibility());
        assertTrue(stored(main, favorite).isEmpty());
    }

    // Played chart rows show in My lists > Recent newest first; delete removes one from
    // the screen and the database.
    @Test
    public void recentShowsPlayedNewestFirstAndDeletes() throws Exception {
        MainActivity main = startMain();
        RecyclerView chart = list(chart(main), R.id.recyclerView);
        String first = text(chart.getChildAt(0), R.id.tvTitle);
        String second = text(chart.getChildAt(1), R.id.tvTitle);
        PlayService service = AppConfig.getPlayService();
        chart.getChildAt(0).performClick();
        // Each tap is awaited until that title plays, so both plays are recorded in the same order
        // as the taps.
        await(() -> service.isPlaying() && first.equals(service.playingMusic.getTitle()));
        chart.getChildAt(1).performClick();
        await(() -> service.isPlaying() && second.equals(service.playingMusic.getTitle()));
        // Back hides the player so that the bottom bar can be used.
        main.onBackPressed();

        RecyclerView rows = recentRows(main, 2);
        // Newest first: the second song played sits above the first.
        assertEquals(second, text(rows.getChildAt(0), R.id.tvTitle));
        assertEquals(first, text(rows.getChildAt(1), R.id.tvTitle));

        // Deletes the top row, the second song; only the first must remain, on screen and in the
        // database.
        rows.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        Host.run(300);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(first, text(rows.getChildAt(0), R.id.tvTitle));
        List<SoundCloud.MusicItem> recent = stored(main, GlobalCache.getRecentListName());
        assertEquals(1, recent.size());
        assertEquals(first, recent.get(0).title);
    }
}
