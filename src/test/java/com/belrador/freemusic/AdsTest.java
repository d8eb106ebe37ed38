/*
 * Drives MainActivity and then SearchActivity on the shared Host setup and checks where ads are
 * requested, counting the ad libraries' log lines captured by ShadowLog. setUp sets the ad
 * switches through AppConfig and empties the static GlobalCache ad state, so each run starts with
 * no cached ads or leftover flags. The single test walks start, search, stop and restart in that
 * order, because each check depends on the lifecycle step before it.
 */
package com.belrador.freemusic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.ui.activity.MainActivity;
import com.belrador.freemusic.ui.activity.SearchActivity;
import com.belrador.freemusic.ui.adapter.MusicAdapter;
import com.belrador.freemusic.ui.fragment.FragmentSwitcher;
import com.free.music.audio.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wcy.music.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads. Offline AdMob has no fill and the InMobi stand-in answers no fill, so what is
 * checked is that each ad is requested where the app asks for it and nothing breaks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        FragmentSwitcher.release();
        AppConfig.setAdOverall(1);
        AppConfig.setAdInterstitial(1);
        AppConfig.setHotWords(Collections.singletonList("jazz"));
        // GlobalCache is reached statically, so its ad lists and display flags are reset here;
        // otherwise an earlier run's values would carry over.
        GlobalCache.getAdList().clear();
        GlobalCache.getNativeAdsMap().clear();
        GlobalCache.setIsNativeAdOrSearchShow(false);
        GlobalCache.setIsPlayFragmentShow(false);
    }

    /** Native rows (no fill: none), banner in the search history, interstitial on stop/restart. */
    @Test
    public void adsRequestedWhereTheAppAsksAndNoFillLeavesNoTrace() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView chart = null;
        // Polls up to 100 times, about ten seconds of looper time, until a shown chart list with
        // more than one row appears, since its rows only show up after the looper has run.
        for (int i = 0; i < 100 && chart == null; i++) {
            Host.run(100);
            chart = chartList(main.getWindow().getDecorView());
        }
        assertNotNull(chart);
        // two native ads asked for with the page; no fill, so no ad rows
        assertTrue(count("InMobi", "no fill") >= 2);
        assertTrue(GlobalCache.getAdList().isEmpty());
        // Each row is created and bound by hand, so every position is checked, including ones the
        // RecyclerView never laid out. A row with no ad container passes too.
        for (int p = 0; p < chart.getAdapter().getItemCount(); p++) {
            RecyclerView.ViewHolder row = chart.getAdapter().createViewHolder(chart, chart.getAdapter().getItemViewType(p));
            chart.getAdapter().bindViewHolder(row, p);
            View ad = row.itemView.findViewById(R.id.ll_ad_container);
            assertTrue(ad == null || ad.getVisibility() == View.GONE);
        }

        // search opens over Main: its history carries the banner, which is requested
        ShadowLog.clear();
        main.findViewById(R.id.feed_top_search_hint).performClick();
        // Main is paused as the system would do when search covers it; Host.follow then builds the
        // activity the click started, which consumes that intent.
        controller.pause();
        Activity search = Host.follow(main);
        assertTrue(search instanceof SearchActivity);
        Host.run(200);
        AdView banner = search.findViewById(R.id.historyAdView);
        assertEquals(AdSize.BANNER, banner.getAdSize());
        assertEquals(1, count("Ads", "Starting ad request"));

        // Main stopped: an interstitial is requested
        controller.stop();
        Host.run(200);
        assertEquals(2, count("Ads", "Starting ad request"));

        // back from search: no interstitial (none loaded, and search was showing), flag reset
        search.onBackPressed();
        assertTrue(search.isFinishing());
        // Restart, start and resume replay the return to Main after search finishes.
        controller.restart().start().resume();
        Host.run(200);
        // The private field is read through reflection; an interstitial that never loaded could
        // not have been shown.
        InterstitialAd interstitial = ReflectionHelpers.getField(main, "interstitialAd");
        assertFalse(interstitial.isLoaded());
        assertFalse(GlobalCache.getIsNativeAdOrSearchShow());
        // The search intent was already taken by follow, so null here means Main started nothing
        // on its return.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Counts entries of one tag whose message contains the text, over what ShadowLog kept since
     * its last clear.
     */
    private static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Depth-first search for the first visible RecyclerView backed by MusicAdapter with more than
     * one item, so an empty list is not picked.
     */
    private static RecyclerView chartList(View view) {
        if (view instanceof RecyclerView && view.isShown()
                && ((RecyclerView) view).getAdapter() instanceof MusicAdapter
                && ((RecyclerView) view).getAdapter().getItemCount() > 1) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = chartList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
