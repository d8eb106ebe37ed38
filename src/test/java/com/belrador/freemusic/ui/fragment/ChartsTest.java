/*
 * Checks the chart lists of the Home and Audio tabs against the charts served at Host.serverUrl(),
 * and the rules beneath them. Only ALLOW tracks are listed, pages are appended on scroll with a
 * footer until an empty page, a failed request yields an empty list, cached native ads are placed
 * into pages, and rows format and recycle correctly. chart fetches the same /charts request the
 * presenter makes and allowedIds filters it, so expected lists come from server data. music, ad
 * and page build rows for the adapter and insertion tests, and waitFor polls a condition with
 * Host.run.
 */
package com.belrador.freemusic.ui.fragment;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrador.freemusic.Host;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.model.Music;
import com.belrador.freemusic.presenter.MusicListPresenter;
import com.belrador.freemusic.ui.activity.MainActivity;
import com.belrador.freemusic.ui.adapter.ChannelPagerAdapter;
import com.belrador.freemusic.ui.adapter.MusicAdapter;
import com.belrador.freemusic.ui.view.colortrackview.ColorTrackTabLayout;
import com.belrador.freemusic.view.MusicListView;
import com.free.music.audio.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.inmobi.ads.InMobiNative;
import com.wcy.music.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chart lists of the Home and Audio tabs and the list rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // The client id lets chart requests pass. The cached ads and native-ad map are cleared so
        // ads from another test do not enter pages.
        AppConfig.setClientId("stub-client-id-4f1c");
        GlobalCache.getAdList().clear();
        GlobalCache.getNativeAdsMap().clear();
        GlobalCache.setIsPlayFragmentShow(false);
        FragmentSwitcher.release();
    }

    // Home tab shows the music channel tabs, the ALLOW tracks of each channel's chart,
    // appends the next page (offset +25 though some were filtered) on scroll; row texts.
    @Test
    public void homeTabListsChartsPerChannelAndPagesOnScroll() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getSupportFragmentManager().findFragmentByTag("0").getView();
        String[] titles = main.getResources().getStringArray(R.array.music_title);
        ColorTrackTabLayout tab = home.findViewById(R.id.tab);
        assertEquals(titles.length, tab.getTabCount());
        assertEquals(titles[2], tab.getTabAt(2).getText().toString());

        ViewPager vp = home.findViewById(R.id.vp);
        // The first pager page is expected to list the top chart of the all-music genre.
        MusicListFragment top = (MusicListFragment) ((ChannelPagerAdapter) vp.getAdapter()).getFragment(0);
        waitFor(() -> !top.musics.isEmpty());
        List<JsonObject> page1 = chart("top", "all-music", 0);
        // The server page must hold at least one track that is not ALLOW; otherwise the filter
        // check below would pass without any filtering.
        assertTrue("the page holds a track that is not ALLOW", page1.size() > allowedIds(page1).size());
        assertEquals(allowedIds(page1), ids(top.musics));

        RecyclerView rv = top.recyclerView;
        View row = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("Moonlight Variations", text(row, R.id.tvTitle));
        assertEquals("Clara Weiss", text(row, R.id.tvAuthorName));
        // 03:54 and 853.6k follow the formats checked case by case in
        // rowFormatsDurationAndPlayCount.
        assertEquals("03:54", text(row, R.id.tvDuration));
        assertEquals("853.6k", text(row, R.id.tvPlayCount));

        int first = top.musics.size();
        // Scrolling 100000 px reaches the end and loads the next page. The expected request uses
        // offset 25 even though fewer rows were kept from page one.
        rv.scrollBy(0, 100000);
        waitFor(() -> top.musics.size() > first);
        List<Long> both = allowedIds(page1);
        both.addAll(allowedIds(chart("top", "all-music", 25)));
        assertEquals(both, ids(top.musics));
        // The one extra adapter item is the loading footer after the tracks.
        assertEquals(top.musics.size(), rv.getAdapter().getItemCount() - 1);
        // The next page is empty: the footer goes.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == top.musics.size());

        // Another channel (New & Hot kind) lists its own chart once selected.
        vp.setCurrentItem(4);
        // Page 4 uses the trending kind with the classical genre, as the expected chart request
        // shows.
        MusicListFragment classical = (MusicListFragment) ((ChannelPagerAdapter) vp.getAdapter()).getFragment(4);
        waitFor(() -> !classical.musics.isEmpty());
        assertEquals(allowedIds(chart("trending", "classical", 0)), ids(classical.musics));
    }

    // The Audio tab lists the audio channels and their chart rows.
    @Test
    public void audioTabListsAudioCharts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) main.findViewById(R.id.ivIconVideo).getParent()).performClick();
        Host.run(100);
        // Clicking the video icon's parent switches to the Audio tab, fragment tag 1, whose first
        // page lists the top all-audio chart.
        View audio = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        String[] titles = main.getResources().getStringArray(R.array.audio_title);
        assertEquals(titles.length, ((ColorTrackTabLayout) audio.findViewById(R.id.tab_audio)).getTabCount());
        ViewPager vp = audio.findViewById(R.id.vp_audio);
        MusicListFragment top = (MusicListFragment) ((ChannelPagerAdapter) vp.getAdapter()).getFragment(0);
        waitFor(() -> !top.musics.isEmpty());
        assertEquals(allowedIds(chart("top", "all-audio", 0)), ids(top.musics));
        assertTrue(top.recyclerView.getLayoutManager().findViewByPosition(0).isShown());
    }

    // Rule: a refused chart request gives the view an empty list and keeps the offset, so the
    // next request fetches the same first page.
    @Test
    public void failedResponseGivesEmptyListAndKeepsOffset() throws Exception {
        List<List<Music>> pages = new ArrayList<>();
        MusicListPresenter presenter = new MusicListPresenter(new MusicListView() {
            public void onMusicLoaded(List<Music> musicList) {
                pages.add(musicList);
            }

            public void onLoadFinished() {
            }
        });
        // KINDS maps a channel kind to the chart kind that is sent. The finally block restores
        // trending so later calls and tests use the accepted kind.
        SoundCloud.KINDS.put("New & Hot", "weekly"); // a kind the server refuses (400)
        try {
            presenter.getTopMusicItems("classical");
            waitFor(() -> pages.size() == 1);
        } finally {
            SoundCloud.KINDS.put("New & Hot", "trending");
        }
        // The failed request delivered an empty list. The second request must return page one of
        // the trending classical chart, so the offset did not advance.
        assertTrue(pages.get(0).isEmpty());
        presenter.getTopMusicItems("classical");
        waitFor(() -> pages.size() == 2);
        assertEquals(allowedIds(chart("trending", "classical", 0)), ids(pages.get(1)));
    }

    // Rule: a list shown again while its first page loads asks once, so no row comes twice.
    @Test
    public void shownAgainWhileFirstPageLoadsAsksOnce() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicListFragment list = MusicListFragment.newInstance("top-music");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The fragment was just added and its first load is still running when
        // reloadDataIfNecessary is called. After a further 500 ms, the list must hold a single
        // copy of page one.
        list.reloadDataIfNecessary();
        waitFor(() -> !list.musics.isEmpty());
        Host.run(500);
        assertEquals(allowedIds(chart("top", "all-music", 0)), ids(list.musics));
    }

    // Rule: the newest cached ad goes in at row 5 of a page of 10 or more, the second newest at
    // row 18 of a page of 19 or more (19 items become 21 rows); smaller pages get none.
    @Test
    public void adsAreInsertedAtRows5And18() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicListFragment list = MusicListFragment.newInstance("top-music");
        list.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        GlobalCache.getAdList().add(ad("older"));
        // The ad added last counts as the newest.
        GlobalCache.getAdList().add(ad("newest"));

        // 19 tracks with ids 0 to 18: the newest ad goes in at row 5 and the older at row 18.
        // Tracks 5 to 16 move to rows 6 to 17, and tracks 17 and 18 to rows 19 and 20, for 21
        // rows.
        list.onMusicLoaded(page(19));
        assertEquals(21, list.musics.size());
        assertEquals("newest", list.musics.get(5).ad.title);
        assertEquals("older", list.musics.get(18).ad.title);
        assertEquals(Long.valueOf(5), list.musics.get(6).getTrack().getId());
        assertEquals(Long.valueOf(16), list.musics.get(17).getTrack().getId());
        assertEquals(Long.valueOf(18), list.musics.get(20).getTrack().getId());

        // A page of 10 is appended after row 21 and gets only the newest ad, at 21+5=26, making 32
        // rows. The page of 9 gets none, making 41, and the adapter adds one footer for 42.
        list.onMusicLoaded(page(10));
        assertEquals(32, list.musics.size());
        assertEquals("newest", list.musics.get(26).ad.title);
        list.onMusicLoaded(page(9));
        assertEquals(41, list.musics.size());
        for (int i = 32; i < 41; i++) {
            assertFalse(list.musics.get(i).isAd());
        }
        assertEquals(42, list.adapter.getItemCount());
    }

    // Rule: row formats - duration mm:ss (minutes not capped), play count in thousands above 1000.
    @Test
    public void rowFormatsDurationAndPlayCount() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each case is the duration in ms, the playback_count or null for none, the expected
        // duration text and the expected count text. For example, 125500 ms is 125 s, shown as
        // 02:05, and 1250 plays show as 1.3k; 1000 is not above 1000 and stays plain.
        String[][] cases = {
                {"125500", "1250", "02:05", "1.3k"}, {"59999", "1000", "00:59", "1000"},
                {"3600000", "1001", "60:00", "1.0k"}, {"600000", "999", "10:00", "999"},
                {"61000", null, "01:01", ""}, {"1000", "1500000", "00:01", "1500.0k"}};
        List<Music> rows = new ArrayList<>();
        for (String[] c : cases) {
            rows.add(music(1, "\"duration\":" + c[0] + (c[1] == null ? "" : ",\"playback_count\":" + c[1])
                    + ",\"artwork_url\":\"" + Host.serverUrl() + "/artwork/1.png\""));
        }
        MusicAdapter adapter = new MusicAdapter(rows);
        for (int i = 0; i < cases.length; i++) {
            // A new holder for each case, created with a bare FrameLayout as its parent.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(cases[i][2], text(holder.itemView, R.id.tvDuration));
            assertEquals(cases[i][3], text(holder.itemView, R.id.tvPlayCount));
        }
    }

    // Rule: a recycled row shows only its own item: favourite marks, artwork and one ad view;
    // a track id beyond the int range stays whole.
    @Test
    public void recycledRowShowsOnlyItsOwnItem() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Music favorite = music(1, "\"duration\":1000,\"artwork_url\":\"" + Host.serverUrl() + "/artwork/1.png\"");
        // The first track is stored as a favourite so its row starts selected.
        MyDataStorer.getDataStorer(host).insertToFavoriteList(SoundCloud.getMusicItem(favorite.getTrack()));
        for (String title : new String[]{"one", "two"}) {
            // Each ad title maps to an InMobiNative whose primary view is a new plain View. The ad
            // container's child count then shows whether an earlier ad's view was removed.
            GlobalCache.getNativeAdsMap().put(title, new InMobiNative(host, 0L, null) {
                @Override
                public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
                    return new View(context);
                }
            });
        }
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so trackId must come out whole from
        // the long id.
        Music big = music(3000000000L, "\"duration\":1000");
        MusicAdapter adapter = new MusicAdapter(Arrays.asList(favorite, big, ad("one"), ad("two")));
        // One holder is bound to all four positions in turn, as a recycled row would be.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        View row = holder.itemView;
        adapter.onBindViewHolder(holder, 0);
        assertTrue(row.findViewById(R.id.ivFavorite).isSelected());
        // The click shows the press image, which binding the next item must hide again.
        row.findViewById(R.id.ivFavorite).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivFavoritePress).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertFalse(row.findViewById(R.id.ivFavorite).isSelected());
        assertEquals(View.GONE, row.findViewById(R.id.ivFavoritePress).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rlRightImg).getVisibility());
        adapter.onBindViewHolder(holder, 2);
        adapter.onBindViewHolder(holder, 3);
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.ad_primary_view)).getChildCount());

        assertEquals("3000000000", SoundCloud.getMusicItem(big.getTrack()).trackId);
    }

    private static Music ad(String title) {
        Music m = new Music();
        // Setting the ad field makes this item an ad row; pic points to artwork on the server.
        m.ad = new com.belrador.freemusic.model.Ad();
        m.ad.title = title;
        m.ad.pic = Host.serverUrl() + "/artwork/2.png";
        return m;
    }

    private static List<Music> page(int size) {
        List<Music> list = new ArrayList<>();
        // Tracks with ids 0 to size-1, so each track's id equals its position in the page.
        for (int i = 0; i < size; i++) {
            list.add(music(i, "\"duration\":1000"));
        }
        return list;
    }

    /** A chart row whose track has the given JSON fields and the rest made up. */
    private static Music music(long id, String fields) {
        // fields is spliced in as raw JSON members before id, title, uri, the ALLOW policy and the
        // user, so it must be valid members with no trailing comma.
        String track = "{" + fields + ",\"id\":" + id + ",\"title\":\"T" + id + "\",\"uri\":\""
                + Host.serverUrl() + "/tracks/" + id
                + "\",\"policy\":\"ALLOW\",\"user\":{\"username\":\"u\",\"avatar_url\":\"\"}}";
        return new Gson().fromJson("{\"track\":" + track + ",\"score\":1.0}", Music.class);
    }

    /** A chart page as the stand-in server gives it (25 rows, as the presenter asks). */
    private static List<JsonObject> chart(String kind, String genre, int offset) throws Exception {
        // Sends the same kind, genre, limit 25 and offset the presenter asks for, with an OAuth
        // header, and collects the track object of each collection entry.
        URL url = new URL(Host.serverUrl() + "/charts?kind=" + kind + "&genre=soundcloud:genres:" + genre
                + "&limit=25&offset=" + offset);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Authorization", "OAuth test");
        List<JsonObject> tracks = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("collection")) {
                tracks.add(e.getAsJsonObject().getAsJsonObject("track"));
            }
        }
        return tracks;
    }

    private static List<Long> allowedIds(List<JsonObject> tracks) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject t : tracks) {
            // Keeps the ids of ALLOW tracks in page order, the filter the lists are expected to
            // apply.
            if ("ALLOW".equals(t.get("policy").getAsString())) {
                ids.add(t.get("id").getAsLong());
            }
        }
        return ids;
    }

    private static List<Long> ids(List<Music> musics) {
        List<Long> ids = new ArrayList<>();
        for (Music m : musics) {
            ids.add(m.getTrack().getId());
        }
        return ids;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 checks with 100 ms of Host.run between them, then one last check that fails
        // with timed out.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Host.run(100);
        }
        assertTrue("timed out", condition.call());
    }
}
