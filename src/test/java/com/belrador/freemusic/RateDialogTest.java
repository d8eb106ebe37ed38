/*
 * Checks when RateDialog.showIfNeeded opens the dialog. It is driven by AppConfig's four rate
 * settings and by the counters RateDialog keeps in PreferenceUtils under rate_show_* keys. shown()
 * compares ShadowDialog's latest dialog before and after one call, so each call reports whether a
 * new dialog appeared. The @After method sets the settings to 2, 2, 2 and 5 after every test. One
 * test reaches the dialog by closing the player; the other steps through session counting, the
 * time wait, the counter reset, the lifetime cap and a five-star rating.
 */
package com.belrador.freemusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.ui.activity.MainActivity;
import com.belrador.freemusic.ui.rate.RateDialog;
import com.belrador.freemusic.util.PreferenceUtils;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.belrador.freemusic.PlayerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rate dialog after the player closes, and RateDialog's throttling rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * The star views in order, one star to five.
     */
    private static final int[] STARS = {R.id.start_1, R.id.start_2, R.id.start_3, R.id.start_4, R.id.start_5};

    @After
    public void shippedConfig() {
        AppConfig.setRateShowSessionInterval(2);
        AppConfig.setRateShowTimeInterval(2);
        AppConfig.setRateShowCount(2);
        AppConfig.setRateShowCountLimit(5);
    }

    private static boolean shown(Activity activity) {
        Dialog before = ShadowDialog.getLatestDialog();
        RateDialog.showIfNeeded(activity);
        // Compared by identity: any new dialog counts, even one equal to the old.
        return ShadowDialog.getLatestDialog() != before;
    }

    private static void assertStars(Dialog dialog, int golden) {
        for (int i = 0; i < STARS.length; i++) {
            ImageView star = dialog.findViewById(STARS[i]);
            // After a rating, every star is disabled.
            assertFalse(star.isEnabled());
            // The first golden stars use star_golden and the rest do not; for example, golden 3
            // marks indices 0, 1 and 2.
            assertEquals(i < golden, shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_golden);
        }
    }

    // Closing the player offers the dialog every 2nd session (remote config); a rating
    // below five stars thanks and closes it, and stops the prompt for good.
    @Test
    public void rateDialogAfterPlayerCloses() throws Exception {
        MainActivity main = startMain();
        MyDataStorer.getDataStorer(main).insertToRecentList(item("31", "/tracks/31/stream", "Only"));
        recentRows(main, 1).getChildAt(0).performClick();
        await(() -> AppConfig.getPlayService().isPlaying());
        main.onBackPressed();
        Host.run(700);
        // Closing the player the first time is session 1; with an interval of 2, no dialog yet.
        assertNull(ShadowDialog.getLatestDialog());

        // Reopening the player from the mini player and closing it again is session 2, which shows
        // the dialog.
        tab(main, 2);
        main.onBackPressed();
        Host.run(700);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog && dialog.isShowing());
        assertEquals(1, PreferenceUtils.getInt("rate_show_count", 0));
        assertEquals(1, PreferenceUtils.getInt("rate_show_count_limit", 0));

        dialog.findViewById(R.id.start_3).performClick();
        assertStars(dialog, 3);
        // A rating below five stars raises the limit to Integer.MAX_VALUE, which stops the prompt.
        assertEquals(Integer.MAX_VALUE, PreferenceUtils.getInt("rate_show_count_limit", 0));
        await(() -> !dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.thanks_feedback).getVisibility());
        // No store page is opened for three stars.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // RateDialog's rules: every Nth session, a wait after rate_show_count shows, counters reset
    // once the wait is over, a lifetime cap; five stars opens the store.
    @Test
    public void throttlingAndStore() throws Exception {
        // A plain AppCompatActivity is enough to host the dialog; the app's own activities are not
        // needed.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppConfig.setRateShowSessionInterval(2);
        AppConfig.setRateShowCount(2);
        AppConfig.setRateShowCountLimit(3);
        // A time interval of 1.0 gives a wait of 86400000 ms, one day, as the check below shows.
        AppConfig.setRateShowTimeInterval(1.0);
        assertFalse(shown(activity));
        // With a session interval of 2, the first call shows nothing and the second shows the
        // dialog.
        assertTrue(shown(activity));
        assertFalse(shown(activity));
        long now = System.currentTimeMillis();
        // The fourth call is the second show, which reaches rate_show_count 2, so the wait end is
        // stored: at least now plus a day, and less than a minute beyond that.
        assertTrue(shown(activity));
        long wait = PreferenceUtils.getLong("rate_show_time_interval", 0);
        assertTrue(wait >= now + 86400000L && wait < now + 86400000L + 60000);
        // Still inside the wait, so nothing shows; the session counter then reads 4.
        assertFalse(shown(activity));
        assertEquals(4, PreferenceUtils.getInt("rate_show_session_interval", 0));

        // Moves the wait end into the past; the next call resets the session counter to 1 and
        // shows nothing.
        PreferenceUtils.putLong("rate_show_time_interval", now - 1);
        assertFalse(shown(activity));
        assertEquals(1, PreferenceUtils.getInt("rate_show_session_interval", 0));
        assertTrue(shown(activity));
        assertEquals(1, PreferenceUtils.getInt("rate_show_count", 0));
        // The limit counter reads 3 after this third show overall.
        assertEquals(3, PreferenceUtils.getInt("rate_show_count_limit", 0));
        PreferenceUtils.putLong("rate_show_time_interval", now - 1);
        assertFalse(shown(activity));
        // With the wait passed again and 3 shows reached against a limit of 3, the lifetime cap
        // keeps the dialog away.
        assertFalse(shown(activity));

        AppConfig.setRateShowCountLimit(5);
        AppConfig.setRateShowSessionInterval(1);
        // A limit of 5 and an interval of 1 let the next call show the dialog.
        assertTrue(shown(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.start_5).performClick();
        assertStars(dialog, 5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars start an ACTION_VIEW intent for the store page.
        assertEquals("market://details?id=com.free.music.audio", store.getDataString());
        Host.run(700);
        assertFalse(dialog.isShowing());
        // After a five-star rating, no further call shows the dialog.
        assertFalse(shown(activity));
    }
}
