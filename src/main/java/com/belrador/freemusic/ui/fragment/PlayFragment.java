/*
 * Every entry point reads the PlayService from AppConfig and leaves playback alone when it is
 * null. The static helpers put one PlayFragment in android.R.id.content, store it in GlobalCache
 * and hand the queue to the service. onChange, onPlayProgress, onBufferingUpdate, onPlayerPause
 * and onPlayerResume are public so the playback side can update the views. The seek bar works in
 * the same unit as the song duration, because its maximum is set from that duration.
 */
package com.belrador.freemusic.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrador.freemusic.base.BaseFragment;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.callback.IndexedItemListener;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;
import com.wcy.music.service.PlayService;
import com.wcy.music.utils.CoverLoader;

import java.util.List;

/**
 * The player screen, shown over the activity content: cover, title, artist, a seek bar with the
 * buffered part, previous, play/pause and next. PlayService drives it through the activity.
 */
public class PlayFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvArtist;
    private TextView tvPlay;
    private SeekBar sbProgress;

    /**
     * Shows the player with list as the queue and plays the song at position; listener is the
     * list whose playing row is highlighted.
     */
    public static void launch(Activity activity, List<Music2> list, int position, IndexedItemListener listener) {
        // The queue goes in first, so play(position) picks the song from this list.
        setPlayList(activity, list, position, listener);
        PlayService service = AppConfig.getPlayService();
        if (service != null) {
            // Without a service the player still opens, but nothing plays.
            service.play(position);
        }
    }

    /**
     * Shows the player with list as the queue, the song at position marked as playing; the caller
     * plays it.
     */
    public static void setPlayList(Activity activity, List<Music2> list, int position, IndexedItemListener listener) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        PlayFragment fragment = GlobalCache.getPlayFragment();
        // A fragment kept from another activity is not reused; a new one replaces whatever is in
        // the content frame. A fragment made for this same activity is just shown again.
        if (fragment == null || fragment.getActivity() != activity) {
            fragment = new PlayFragment();
            // replace removes any fragment already in the content frame. commitAllowingStateLoss
            // lets this run even after the activity's state has been saved.
            fm.beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
            GlobalCache.setPlayFragment(fragment);
        } else {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        // Runs the pending transaction now, so the fragment is attached at once rather than on a
        // later pass of the main loop.
        fm.executePendingTransactions();
        GlobalCache.setIsPlayFragmentShow(true);
        PlayService service = AppConfig.getPlayService();
        if (service != null) {
            service.setPlayList(list, position, listener);
        }
    }

    /**
     * Takes the player off the activity.
     */
    public static void remove(Activity activity) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // Removes the content fragment only if it is the player; the shown flag is cleared either
        // way.
        if (fragment instanceof PlayFragment) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        GlobalCache.setIsPlayFragmentShow(false);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_play, container, false);
    }

    @Override
    protected void bindViews(View view) {
        ivCover = view.findViewById(R.id.iv_player_cover);
        tvTitle = view.findViewById(R.id.tv_player_title);
        tvArtist = view.findViewById(R.id.tv_player_artist);
        tvPlay = view.findViewById(R.id.tv_player_play);
        sbProgress = view.findViewById(R.id.sb_player_progress);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        tvPlay.setOnClickListener(this);
        // Next and previous need no fields, so their views are looked up once here.
        rootView.findViewById(R.id.tv_player_next).setOnClickListener(this);
        rootView.findViewById(R.id.tv_player_previous).setOnClickListener(this);
        sbProgress.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        PlayService service = AppConfig.getPlayService();
        if (service == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_player_play:
                service.playPause();
                break;
            case R.id.tv_player_next:
                service.next();
                break;
            case R.id.tv_player_previous:
                service.prev();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayService service = AppConfig.getPlayService();
        if (service != null) {
            // Seeks only when the user lets go of the bar, not on every move. The bar's value is
            // already in duration units.
            service.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Shows the service's song, position and state.
     */
    public void refreshPlayState() {
        PlayService service = AppConfig.getPlayService();
        // There is nothing to show when no song is loaded.
        if (service == null || !service.hasPlayingMusic()) {
            return;
        }
        // onChange sets the button to pause, so a service that is paused needs the onPlayerPause
        // call below to correct it.
        onChange(service.playingMusic);
        // onChange put the bar at 0; this moves it to the real position.
        onPlayProgress(service.getCurrentPosition());
        if (!service.isPlaying()) {
            onPlayerPause();
        }
    }

    public void onPlayProgress(int playTime) {
        sbProgress.setProgress(playTime);
    }

    public void onBufferingUpdate(int percent) {
        // percent runs from 0 to 100. For example, a max of 240000 at 25 percent gives 60000. The
        // multiplication comes before the division so the integer result is not cut to 0.
        sbProgress.setSecondaryProgress(sbProgress.getMax() * percent / 100);
    }

    /**
     * A new song is up: its texts and cover, the bar at its start, the button to pause it.
     */
    public void onChange(Music2 music) {
        tvTitle.setText(music.getTitle());
        tvArtist.setText(music.getArtist());
        ivCover.setImageBitmap(CoverLoader.getInstance().loadCover(music, R.drawable.home_page_default_cover));
        // The duration is cast to int for the bar's maximum, and progress and seeking then use
        // that same unit.
        sbProgress.setMax((int) music.getDuration());
        sbProgress.setProgress(0);
        sbProgress.setSecondaryProgress(0);
        onPlayerResume();
    }

    /**
     * An online song is ready to play, its cover downloaded.
     */
    public void onMusicLoaded(Music2 music) {
        // Shows the same display as onChange, now that the cover is available.
        onChange(music);
    }

    public void onPlayerPause() {
        tvPlay.setText(R.string.player_play);
    }

    public void onPlayerResume() {
        tvPlay.setText(R.string.player_pause);
    }

    @Override
    public String getTitle() {
        return getString(R.string.player);
    }

    @Override
    public void refresh() {
    }
}
