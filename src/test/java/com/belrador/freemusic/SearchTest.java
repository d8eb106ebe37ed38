/*
 * Drives the search screen under Robolectric and checks the rules behind it: history, clearing,
 * hot words, suggestions, paged and highlighted results, and input clearing, plus late or failed
 * replies. setUp resets the host and clears the hot words and client id in AppConfig, so every
 * test starts with no remote config. The helpers read a screen: list finds the RecyclerView inside
 * a container, waitForRows polls Host.run until rows appear, row binds a position through the
 * list's adapter, and texts and rows take one text per row. assertHighlight checks that a single
 * colour span covers the first case-insensitive match of the query.
 */
package com.belrador.freemusic;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.ui.activity.SearchActivity;
import com.belrador.freemusic.ui.activity.SplashActivity;
import com.belrador.freemusic.ui.fragment.SearchListFragment;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search (history, clear, hot words, suggestions, results with paging and highlight,
 * empty input resets) and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The hot words the screen is expected to show, in this order; the first test puts the header
     * row in front of them to build its expected lists.
     */
    private static final List<String> HOT = Arrays.asList("summer", "love", "midnight", "jazz", "comedy");

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // Both values are cleared so the first test's splash start must fetch them again, and so
        // the history test starts with no hot words at all.
        AppConfig.setHotWords(null);
        AppConfig.setClientId(null);
    }

    /** Search through the app: Splash -> Main's search hint -> SearchActivity. */
    @Test
    public void searchFromMainTitleBar() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity main = null;
        // Up to 40 rounds of Host.run(250), stopping as soon as Host.follow returns the activity
        // the splash handed over to; main stays null until then.
        for (int i = 0; i < 40 && main == null; i++) {
            Host.run(250);
            main = Host.follow(activity);
        }
        main.findViewById(R.id.feed_top_search_hint).performClick();
        SearchActivity search = (SearchActivity) Host.follow(main);
        Host.run(100);
        // no history yet: the hot words of the remote config
        List<String> hot = new ArrayList<>(HOT);
        // The hot words are shown under a header row, so the expected rows are that header
        // followed by the five words.
        hot.add(0, "Hot searches");
        assertEquals(hot, rows(list(search, R.id.search_content)));

        // suggestions while typing, the typed text highlighted
        EditText input = search.findViewById(R.id.search_input);
        input.setText("a");
        // Waits until the suggestion list is shown with at least one row; a one-letter input is
        // already enough to enable the search button.
        RecyclerView sugs = waitForRows(search, R.id.sug_list, 1);
        assertTrue(search.findViewById(R.id.search_button).isEnabled());
        List<CharSequence> sugRows = texts(sugs);
        // Exactly ten suggestions are expected for a. Each must carry one span over its first a,
        // or no span if the text holds no a.
        assertEquals(10, sugRows.size());
        for (CharSequence row : sugRows) {
            assertHighlight(row, "a");
        }

        // results, highlighted, 25 a page: 40 of the 47 matches may be played
        search.findViewById(R.id.search_button).performClick();
        RecyclerView results = waitForRows(search, R.id.search_content, 1);
        assertFalse(search.findViewById(R.id.sug_list).findViewById(R.id.recyclerView).isShown());
        // The first page is kept before scrolling. The bound below accepts 16 to 25 rows, so some
        // of the 25 fetched rows may be left out.
        int firstPage = results.getAdapter().getItemCount();
        List<String> inserted = new ArrayList<>();
        // Each inserted range is recorded as start+count, so the check after scrolling can prove
        // the next page was appended in one insertion right after the first page.
        results.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        assertTrue(firstPage > 15 && firstPage <= 25);
        for (CharSequence title : texts(results)) {
            assertHighlight(title, "a");
        }
        // Scrolls 400 px and runs 100 ms each round, for at most 100 rounds, until the item count
        // moves off the first page size.
        for (int i = 0; i < 100 && results.getAdapter().getItemCount() == firstPage; i++) {
            results.scrollBy(0, 400);
            Host.run(100);
        }
        // For example, with a first page of 22 rows, the appended range must have been recorded as
        // 22+18 to reach 40.
        assertEquals(40, results.getAdapter().getItemCount());
        assertTrue(inserted.contains(firstPage + "+" + (40 - firstPage)));

        // empty input: results gone, history (with the word) and hot words back
        search.findViewById(R.id.clean_search_input).performClick();
        Host.run(100);
        assertFalse(search.findViewById(R.id.search_button).isEnabled());
        RecyclerView history = list(search, R.id.search_content);
        List<String> expected = new ArrayList<>(hot);
        expected.addAll(0, Arrays.asList("Search history", "a"));
        assertEquals(expected, rows(history));

        // clear: only the hot words stay; a hot word runs its search
        row(history, 0).findViewById(R.id.search_history_clean).performClick();
        Host.run(100);
        assertEquals(hot, rows(list(search, R.id.search_content)));
        // Position 4 in [Hot searches, summer, love, midnight, jazz, comedy] is jazz. Tapping it
        // fills the input and runs a search that yields exactly one row.
        row(list(search, R.id.search_content), 4).findViewById(R.id.search_history_word).performClick();
        assertEquals("jazz", input.getText().toString());
        results = waitForRows(search, R.id.search_content, 1);
        assertEquals(1, results.getAdapter().getItemCount());

        // a second search, then empty input: no results list stays under the history
        input.setText("love");
        search.findViewById(R.id.search_button).performClick();
        waitForRows(search, R.id.search_content, 1);
        search.findViewById(R.id.clean_search_input).performClick();
        Host.run(100);
        // After a search followed by a clear, no SearchListFragment may remain in the fragment
        // manager, so no results list is kept under the history.
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof SearchListFragment);
        }
    }

    /** A search that cannot reach the server ends its loading like an empty result. */
    @Test
    public void unreachableSearchEndsLoading() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // MUSIC_RETROFIT is a private static field read by reflection. Its OkHttp connection pool
        // is emptied so the next request opens a new connection through the proxy set below.
        Field retrofit = SoundCloud.class.getDeclaredField("MUSIC_RETROFIT");
        retrofit.setAccessible(true);
        ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).connectionPool().evictAll();
        int closedPort;
        // Binding port 0 takes a free port from the system. Closing the socket at once leaves that
        // port with no listener, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // through a proxy on a closed port of this machine, which refuses the connection
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        // These are the standard JVM proxy properties. An empty http.nonProxyHosts lets no host
        // bypass the proxy.
        System.setProperty("http.nonProxyHosts", "");
        try {
            // onLoadEnd("a") starts the search request directly. The finally block clears the
            // properties so later connections go direct even if this step throws.
            search.onLoadEnd("a");
            Host.run(1500);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
        // The refused request must end like an empty result: no rows in the adapter and the
        // loading view hidden.
        RecyclerView results = list(search, R.id.search_content);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_content).findViewById(R.id.loadingView).getVisibility());
    }

    /** History rules: dedupe, most recent first, empty word ignored, 20 shown, all stored. */
    @Test
    public void historyKeepsWordsOnceNewestFirstAndShowsTwenty() throws Exception {
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // neither history nor hot words: nothing in place of the results
        assertNull(list(first, R.id.search_content));
        // Saves w0 to w24, then w3 again and an empty word. The repeat moves w3 to the front
        // instead of adding a copy, and the empty word is not stored, so the size stays 25 with w3
        // and then w24 first.
        for (int i = 0; i < 25; i++) {
            first.saveSearchHistory("w" + i);
        }
        first.saveSearchHistory("w3");
        first.saveSearchHistory("");
        assertEquals(25, first.searchHistory.size());
        assertEquals("w3", first.searchHistory.get(0).word);
        assertEquals("w24", first.searchHistory.get(1).word);

        // A second activity reads the stored history. All 25 words are kept, but only the header
        // and 20 words are shown; the 20th word (w3, then w24 down to w6) sits at position 20.
        SearchActivity second = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(25, second.searchHistory.size());
        RecyclerView history = list(second, R.id.search_content);
        List<String> shown = rows(history);
        assertEquals(21, shown.size());
        assertEquals(Arrays.asList("Search history", "w3", "w24", "w23"), shown.subList(0, 4));
        assertEquals("w6", shown.get(20));

        // clear without hot words: the empty history goes away, also for the next visit
        row(history, 0).findViewById(R.id.search_history_clean).performClick();
        Host.run(100);
        assertNull(list(second, R.id.search_content));
        assertTrue(Robolectric.buildActivity(SearchActivity.class).setup().get().searchHistory.isEmpty());
    }

    /** A suggestion reply that arrives after the input was emptied must not show. */
    @Test
    public void lateSuggestionReplyAfterClearingIsDropped() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_input);
        input.setText("n");
        RecyclerView sugs = waitForRows(search, R.id.sug_list, 1);
        // the main looper is paused: the reply to "night" can only be handled after the clearing
        input.setText("night");
        input.setText("");
        // The count is checked once right after clearing and again after 1500 ms of Host.run, when
        // the reply for night has been handled, so a late reply must not refill the list.
        assertEquals(0, sugs.getAdapter().getItemCount());
        Host.run(1500);
        assertEquals(0, sugs.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.bottom_line).getVisibility());
    }

    private static void assertHighlight(CharSequence text, String query) {
        // Only the text is lowered, so the query must be given in lower case. One
        // ForegroundColorSpan from start to start plus the query length is required, or none if
        // there is no match.
        int start = text.toString().toLowerCase(Locale.ROOT).indexOf(query);
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        if (start < 0) {
            assertEquals(0, spans.length);
        } else {
            assertEquals(1, spans.length);
            assertEquals(start, ((Spanned) text).getSpanStart(spans[0]));
            assertEquals(start + query.length(), ((Spanned) text).getSpanEnd(spans[0]));
        }
    }

    private static RecyclerView list(Activity activity, int container) {
        // Returns null when the container currently holds no recyclerView child.
        return activity.findViewById(container).findViewById(R.id.recyclerView);
    }

    private static RecyclerView waitForRows(Activity activity, int container, int count) throws Exception {
        // Up to 100 rounds of Host.run(100) until the list exists, is shown and holds at least
        // count rows. Otherwise it fails, naming the container's resource entry.
        for (int i = 0; i < 100; i++) {
            Host.run(100);
            RecyclerView list = list(activity, container);
            if (list != null && list.isShown() && list.getAdapter().getItemCount() >= count) {
                return list;
            }
        }
        throw new AssertionError("no rows in " + activity.getResources().getResourceEntryName(container));
    }

    /** Binds the row at position through the list's own adapter. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created for the view type at this position and bound, so rows off
        // screen can be read without scrolling. The view is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Each row's first text among titles, words, suggestions and track titles. */
    private static List<CharSequence> texts(RecyclerView list) {
        List<CharSequence> texts = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View row = row(list, p);
            // The first of these ids found in the row supplies its text. A row with none of them
            // adds nothing, so the result can be shorter than the item count.
            for (int id : new int[]{R.id.search_history_title, R.id.search_history_word, R.id.sug_word, R.id.tvTitle}) {
                View v = row.findViewById(id);
                if (v != null) {
                    texts.add(((TextView) v).getText());
                    break;
                }
            }
        }
        return texts;
    }

    private static List<String> rows(RecyclerView list) {
        // Fails at once on a null list, so a missing list shows up as an assertion failure rather
        // than an exception in texts.
        assertNotNull(list);
        List<String> rows = new ArrayList<>();
        for (CharSequence text : texts(list)) {
            rows.add(text.toString());
        }
        return rows;
    }
}
