/*
 * Exercises the channel dialog opened from the Home and Audio tabs. It lists a header for my
 * channels, the selected ones, an other header and the unselected ones, and lets the user edit,
 * remove, add, reorder and pick channels, updating the tab's pager and the stored lists. Lists are
 * written to preferences as Gson JSON under kind_title_selected and kind_title_unselected before
 * MainActivity starts, and saved reads them back. tap sends a real down and up touch at a view's
 * centre inside a row and then runs Host, so the dialog's own touch handling and animations take
 * effect.
 */
package com.belrador.freemusic.ui.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrador.freemusic.Host;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.callback.ItemSwapListener;
import com.belrador.freemusic.callback.MusicTouchCallback;
import com.belrador.freemusic.model.Channel;
import com.belrador.freemusic.ui.activity.MainActivity;
import com.belrador.freemusic.ui.adapter.ChannelPagerAdapter;
import com.belrador.freemusic.util.PreferenceUtils;
import com.free.music.audio.R;
import com.google.gson.Gson;
import com.wcy.music.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The channel dialog of the Home and Audio tabs. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDialogTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // A client id is set so chart requests from the tabs are authorised; the GlobalCache
        // channel and play-screen flags are reset.
        AppConfig.setClientId("stub-client-id-4f1c");
        FragmentSwitcher.release();
        GlobalCache.setSelectedChannel(0);
        GlobalCache.setIsPlayFragmentShow(false);
    }

    // Edit mode, a channel moved out of and one into "my channels", a reorder, a pick;
    // the pager follows and a new Home tab reads the saved lists.
    @Test
    public void editMoveReorderPickUpdatesPagerAndIsSaved() throws Exception {
        // Three selected and two unselected music channels, so the pager starts with pop, rock,
        // jazzblues.
        save("music", Arrays.asList(ch("Pop", "pop"), ch("Rock", "rock"), ch("Jazz", "jazzblues")),
                Arrays.asList(ch("Latin", "latin"), ch("Indie", "indie")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tag 0 is the Home tab fragment; the dialog is added to its child fragment manager under
        // tag CHANNEL.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        ViewPager vp = home.getView().findViewById(R.id.vp);
        assertEquals(Arrays.asList("pop", "rock", "jazzblues"), pages(vp));

        home.getView().findViewById(R.id.icon_category).performClick();
        Host.run(100);
        ChannelDialogFragment dialog = (ChannelDialogFragment) home.getChildFragmentManager().findFragmentByTag("CHANNEL");
        RecyclerView rv = dialog.mRecyclerView;
        // [My, Pop, Rock, Jazz, Other, Latin, Indie]
        int gap = at(rv, 4).getPaddingTop();       // a rebound "other" title keeps its gap
        rv.getAdapter().bindViewHolder(holder(rv, 4), 4);
        assertEquals(gap, at(rv, 4).getPaddingTop());
        // The edit text in the header row switches to edit mode: the label becomes Done and the
        // selected rows show their delete icon.
        tap(rv, 0, R.id.tvEdit);
        assertEquals("Done", text(rv, 0, R.id.tvEdit));
        assertEquals(View.VISIBLE, at(rv, 1).findViewById(R.id.ivDelete).getVisibility());

        tap(rv, 2, R.id.ivDelete);         // Rock -> other: [My, Pop, Jazz, Other, Rock, Latin, Indie]
        tap(rv, 6, R.id.tvChannel);        // Indie -> mine: [My, Pop, Jazz, Indie, Other, Rock, Latin]
        // onMove is called directly with the holders at rows 1 and 2 to act as a drag of Pop below
        // Jazz.
        new MusicTouchCallback(dialog).onMove(rv, holder(rv, 1), holder(rv, 2)); // [My, Jazz, Pop, Indie, ...]
        Host.run(500);
        // Edit mode is left, then Indie at row 3 is picked. The dialog closes, and the pager shows
        // jazzblues, pop, indie with Indie current at index 2.
        tap(rv, 0, R.id.tvEdit);
        assertEquals("Edit", text(rv, 0, R.id.tvEdit));
        tap(rv, 3, R.id.tvChannel);        // pick Indie
        Host.run(500);

        assertFalse(dialog.isAdded());
        assertEquals(Arrays.asList("jazzblues", "pop", "indie"), pages(vp));
        assertEquals(2, vp.getCurrentItem());
        assertEquals("Indie", vp.getAdapter().getPageTitle(2));

        // Releasing FragmentSwitcher and finishing Main lets a new MainActivity build a fresh Home
        // tab. It must read the reordered selected list, and rock and latin as unselected, from
        // preferences.
        FragmentSwitcher.release();
        main.finish();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager vp2 = again.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.vp);
        assertEquals(Arrays.asList("jazzblues", "pop", "indie"), pages(vp2));
        assertEquals(Arrays.asList("rock", "latin"), saved("music_title_unselected"));
    }

    // Rule: AudioFragment hears indices within each list (the dialog takes off the headers and the
    // other section's offset), also when "other" is empty; the last channel cannot be removed.
    @Test
    public void audioDialogHandsIndicesWithinEachList() throws Exception {
        // Three selected audio channels and an empty other list, so the other section begins with
        // only its header.
        save("audio", Arrays.asList(ch("Comedy", "comedy"), ch("Learning", "learning"), ch("Science", "science")),
                new ArrayList<Channel>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) main.findViewById(R.id.ivIconVideo).getParent()).performClick();
        Host.run(100);
        final AudioFragment audio = (AudioFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        audio.getView().findViewById(R.id.icon_category_audio).performClick();
        Host.run(100);
        ChannelDialogFragment dialog = (ChannelDialogFragment) audio.getChildFragmentManager().findFragmentByTag("CHANNEL");
        final List<String> heard = new ArrayList<>();
        // Each callback is recorded as text and forwarded to the AudioFragment, so the test checks
        // both the indices heard and the pager that results.
        dialog.setChannelListener(new ItemSwapListener() {
            public void onItemMove(int from, int to) {
                heard.add("move " + from + " " + to);
                audio.onItemMove(from, to);
            }

            public void onItemSwap(int from, int to) {
                heard.add("swap " + from + " " + to);
                audio.onItemSwap(from, to);
            }

            public void onItemDismiss(int from, int to) {
                heard.add("dismiss " + from + " " + to);
                audio.onItemDismiss(from, to);
            }
        });
        RecyclerView rv = dialog.mRecyclerView;
        tap(rv, 0, R.id.tvEdit);
        tap(rv, 2, R.id.ivDelete);   // Learning, other empty: [My, Comedy, Science, Other, Learning]
        tap(rv, 1, R.id.ivDelete);   // Comedy: [My, Science, Other, Comedy, Learning]
        tap(rv, 1, R.id.ivDelete);   // Science is the last one: stays
        assertEquals(main.getString(R.string.close_channel_tip), ShadowToast.getTextOfLatestToast());
        tap(rv, 4, R.id.tvChannel);  // Learning: [My, Science, Learning, Other, Comedy]
        new MusicTouchCallback(dialog).onMove(rv, holder(rv, 2), holder(rv, 1));
        Host.run(500);
        dialog.getView().findViewById(R.id.ivClose).performClick();
        Host.run(500);

        // Removing Learning at row 2 is selected index 1 to other index 0, and removing Comedy at
        // row 1 is 0 to 0. Picking Learning at row 4, other index 4-3=1, into mine at index 1 is
        // swap 1 1, and dragging row 2 onto row 1 is move 1 0. The refused removal adds no entry.
        assertEquals(Arrays.asList("dismiss 1 0", "dismiss 0 0", "swap 1 1", "move 1 0"), heard);
        ViewPager vp = audio.getView().findViewById(R.id.vp_audio);
        // The pager follows with learning then science, and comedy alone stays stored as
        // unselected.
        assertEquals(Arrays.asList("learning", "science"), pages(vp));
        assertEquals("Science", vp.getAdapter().getPageTitle(1));
        assertEquals(Arrays.asList("comedy"), saved("audio_title_unselected"));
    }

    private static List<String> pages(ViewPager vp) {
        // Reads each page fragment's data argument in pager order; these are the channel codes the
        // pages were built for.
        ChannelPagerAdapter adapter = (ChannelPagerAdapter) vp.getAdapter();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            codes.add(adapter.getFragment(i).getArguments().getString("data"));
        }
        return codes;
    }

    private static List<String> saved(String key) {
        List<String> codes = new ArrayList<>();
        // Parses the JSON stored under key into Channel objects and returns their TitleCode values
        // in stored order.
        for (Channel c : new Gson().fromJson(PreferenceUtils.getString(key, ""), Channel[].class)) {
            codes.add(c.TitleCode);
        }
        return codes;
    }

    private static Channel ch(String title, String code) {
        // The title fills both of the constructor's first two arguments, and the code is the
        // third.
        return new Channel(title, title, code);
    }

    private static void save(String kind, List<Channel> selected, List<Channel> unselected) {
        // With kind music, the lists go under music_title_selected and music_title_unselected as
        // Gson JSON arrays.
        PreferenceUtils.putString(kind + "_title_selected", new Gson().toJson(selected));
        PreferenceUtils.putString(kind + "_title_unselected", new Gson().toJson(unselected));
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // Only rows that are laid out have a holder; a position that is not laid out gives null.
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static View at(RecyclerView rv, int position) {
        return holder(rv, position).itemView;
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) at(rv, position).findViewById(id)).getText().toString();
    }

    /** A finger tap on the centre of the view id in the row at position, then the animations run. */
    private static void tap(RecyclerView rv, int position, int id) throws Exception {
        View target = at(rv, position).findViewById(id);
        int[] t = new int[2];
        int[] r = new int[2];
        target.getLocationInWindow(t);
        rv.getLocationInWindow(r);
        // The target's centre in RecyclerView coordinates: its window position minus the list's
        // window position, plus half its size, because rv receives the events in its own
        // coordinates.
        float x = t[0] - r[0] + target.getWidth() / 2f;
        float y = t[1] - r[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, 50 ms apart, with no movement, so the touch counts as a
        // tap rather than a drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 500 ms of Host.run lets the resulting moves and animations finish before the next lookup
        // by position.
        Host.run(500);
    }
}
