/*
 * Checks MyDataStorer on the Robolectric application's storage: what inserts return and how they
 * set the GlobalCache dirty flags, how select_playlist pages and orders rows, and when
 * update_playlist renames a list. open() clears both dirty flags before each test, so the asserts
 * see only this test's inserts. item() builds a SoundCloud.MusicItem whose id, URL and title all
 * come from one number, and titles() reduces a page to its titles for list comparisons.
 */
package com.belrador.freemusic;

import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * MyDataStorer's rules that the favorite and recent lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDataStorerTest {
    /**
     * The list names are read from GlobalCache, so the tests use the same keys as the app.
     */
    private static final String FAVORITE = GlobalCache.getFavoriteListName();
    private static final String RECENT = GlobalCache.getRecentListName();
    private MyDataStorer db;

    @Before
    public void open() {
        GlobalCache.clearFavoriteDirtyFlag();
        GlobalCache.clearRecentDirtyFlag();
        db = MyDataStorer.getDataStorer(RuntimeEnvironment.getApplication());
    }

    private static SoundCloud.MusicItem item(int id, int duration) {
        return new SoundCloud.MusicItem("" + id, "http://s/" + id, "", "Track " + id, "U", duration);
    }

    private List<String> titles(String list, int page, int num) {
        List<String> titles = new ArrayList<>();
        for (SoundCloud.MusicItem item : db.select_playlist(list, page, num)) {
            titles.add(item.title);
        }
        return titles;
    }

    // One row per track and list; only the favorite and recent lists set their dirty flag.
    @Test
    public void oneRowPerTrackAndListWithDirtyFlags() {
        // A list with a custom name sets neither dirty flag.
        assertTrue(db.insertToPlayList(item(1, 1000), "mine"));
        assertFalse(GlobalCache.isFavoriteDirty() || GlobalCache.isRecentDirty());
        assertTrue(db.insertToFavoriteList(item(1, 1000)));
        assertTrue(GlobalCache.isFavoriteDirty());
        assertFalse(GlobalCache.isRecentDirty());
        GlobalCache.clearFavoriteDirtyFlag();
        // Inserting the same track into favorites a second time returns false and leaves the
        // cleared flag clear.
        assertFalse(db.insertToFavoriteList(item(1, 1000)));
        assertFalse(GlobalCache.isFavoriteDirty());
        // The same track may still go into another list; the rule is one row per track and list.
        assertTrue(db.insertToRecentList(item(1, 1000)));
        assertTrue(GlobalCache.isRecentDirty());
        assertEquals(1, db.select_favorlist(1, 10).size());
        assertEquals(1, db.select_playlist(RECENT, 1, 10).size());
        assertEquals(1, db.select_playlist("mine", 1, 10).size());
    }

    // select_playlist: newest first, pages from 1 (page 0, as PlaylistSongsPresenter asks, gives
    // everything up to the bound), rows without a duration left out.
    @Test
    public void selectPlaylistPages() {
        // The durations run from 1000 to 5000, so none of these rows is dropped for lacking a
        // duration.
        for (int i = 1; i <= 5; i++) {
            db.insertToRecentList(item(i, 1000 * i));
        }
        // Track 6 is the newest row, but its duration is 0, so no page returns it.
        db.insertToRecentList(item(6, 0));
        // Pages count from 1: page 1 of size 2 gives tracks 5 and 4, page 2 gives 3 and 2, page 3
        // gives 1, and page 4 is empty.
        assertEquals(Arrays.asList("Track 5", "Track 4"), titles(RECENT, 1, 2));
        assertEquals(Arrays.asList("Track 3", "Track 2"), titles(RECENT, 2, 2));
        assertEquals(Arrays.asList("Track 1"), titles(RECENT, 3, 2));
        assertTrue(titles(RECENT, 4, 2).isEmpty());
        // Page 0 returns rows from the newest, up to num: a bound of 500 gives all five, a bound
        // of 3 gives 5, 4 and 3.
        assertEquals(Arrays.asList("Track 5", "Track 4", "Track 3", "Track 2", "Track 1"), titles(RECENT, 0, 500));
        assertEquals(Arrays.asList("Track 5", "Track 4", "Track 3"), titles(RECENT, 0, 3));
    }

    // A rename onto a name in use is refused (no merge); onto a free name it moves the rows.
    @Test
    public void renameRefusedOntoExistingName() {
        db.insertToFavoriteList(item(1, 1000));
        db.insertToRecentList(item(2, 1000));
        // The recent list already exists, so the rename is refused and both lists keep their rows.
        assertFalse(db.update_playlist(FAVORITE, RECENT));
        assertEquals(Arrays.asList("Track 1"), titles(FAVORITE, 1, 10));
        assertEquals(Arrays.asList("Track 2"), titles(RECENT, 1, 10));
        // No list named "mine" has rows in this test, so its rows move across and favorites ends
        // up empty.
        assertTrue(db.update_playlist(FAVORITE, "mine"));
        assertTrue(titles(FAVORITE, 1, 10).isEmpty());
        assertEquals(Arrays.asList("Track 1"), titles("mine", 1, 10));
    }
}
