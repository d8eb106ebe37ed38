/*
 * Lists the songs of one playlist and opens the player on a tapped row. lazyLoad asks the
 * presenter to loadSongs. onMusicItemsLoaded replaces the whole list, dropping repeated stream
 * URLs and rebuilding cacheItems so it matches musicItems row for row. The presenter, adapter and
 * extra selection behaviour come from the protected hooks newPresenter, createAdapter and
 * onMusicSelected. Play-state callbacks flip isPlaying on the track with the matching trackId.
 */
package com.belrador.freemusic.ui.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;
import com.belrador.freemusic.base.BaseMvpFragment;
import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.callback.IndexedItemListener;
import com.belrador.freemusic.view.FavoriteView;
import com.belrador.freemusic.util.CollectionUtils;
import com.belrador.freemusic.util.UiUtils;
import com.belrador.freemusic.presenter.PlaylistSongsPresenter;
import com.belrador.freemusic.ui.view.LoadingFlashView;
import com.free.music.audio.R;
import com.wcy.music.model.Music2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Playlist of SoundCloud
 */
public class PlayListFragment extends BaseMvpFragment implements IndexedItemListener, FavoriteView {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.loadingView)
    LoadingFlashView loadingView;

    @BindView(R.id.tv_tip)
    protected TextView tvTip;

    protected BaseRecyclerAdapter adapter;

    protected List<SoundCloud.MusicItem> musicItems = new ArrayList<>();
    /**
     * Play queue for PlayFragment: one Music2 per entry of musicItems, in the same order.
     */
    protected List<Music2> cacheItems = new ArrayList<>();
    /**
     * Scratch set for de-duplicating one loaded list; it is emptied after each use.
     */
    private Set<String> streamUrls = new HashSet<>();


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected PlaylistSongsPresenter newPresenter() {
        return null;
    }


    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void bindViews(View view) {
    }

    @Override
    protected void processLogic() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(createAdapter());
    }

    protected BaseRecyclerAdapter createAdapter() {
        return null;
    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Replaces a presenter whose view has been detached before requesting songs.
        if (((PlaylistSongsPresenter) mvpPresenter).mvpView == null) {
            mvpPresenter = newPresenter();
        }
        requestData();

    }

    /**
     * Shows the loader and hides the empty tip only while nothing is listed; results arrive in
     * onMusicItemsLoaded.
     */
    protected void requestData() {
        if (musicItems.isEmpty()) {
            if (loadingView == null)
                loadingView = (LoadingFlashView) get(R.id.loadingView);
            loadingView.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.GONE);
        }
        ((PlaylistSongsPresenter) mvpPresenter).loadSongs();
    }


    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Taps outside musicItems are ignored.
                if (CollectionUtils.isEmpty(musicItems) || position < 0 || position >= musicItems.size()) {
                    return;
                }
                final SoundCloud.MusicItem musicItem = musicItems.get(position);
                // The player opens 100 ms later while onMusicSelected runs at once, so the hook
                // always runs before PlayFragment.launch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayFragment.launch(getActivity(), cacheItems, position, PlayListFragment.this);
                    }
                }, 100L);

                onMusicSelected(musicItem);
            }
        });
    }

    protected void onMusicSelected(SoundCloud.MusicItem musicItem) {
    }

    @Override
    public void onMusicItemsLoaded(List<SoundCloud.MusicItem> list) {
        loadingView.setVisibility(View.GONE);
        Iterator<SoundCloud.MusicItem> musicItemIterator = list.iterator();
        cacheItems.clear();

        // filter duplicate stream urls and keep sequence
        while (musicItemIterator.hasNext()) {
            SoundCloud.MusicItem next = musicItemIterator.next();
            // HashSet.add returns false for a URL already seen, so later copies are removed from
            // the incoming list and the first one keeps its place. Example: URLs a, b, a, c leave
            // a, b, c and three queue entries.
            if (streamUrls.add(next.streamUrl)) {
                cacheItems.add(UiUtils.toSongInfo(next));
                streamUrls.add(next.streamUrl);
            } else
                musicItemIterator.remove();
        }
        // Cleared so the next load de-duplicates only within its own list.
        streamUrls.clear();
        // The tip reflects the list after duplicates are removed.
        if (list.isEmpty()) {
            tvTip.setVisibility(View.VISIBLE);
        }

        // lastSize is read before clearing, so the removal notice covers every old row before the
        // new rows are reported.
        int lastSize = musicItems.size();
        musicItems.clear();
        adapter.notifyItemRangeRemoved(0, lastSize);
        musicItems.addAll(list);
        adapter.notifyItemRangeInserted(0, musicItems.size());

    }

    /**
     * Flags only the first track whose trackId matches; the callers use the position only to
     * refresh that row.
     */
    private void updatePlayingState(String trackId, boolean isPlaying) {
        for (SoundCloud.MusicItem musicItem : musicItems) {
            if (musicItem.trackId.equals(trackId)) {
                musicItem.isPlaying = isPlaying;
                break;
            }
        }
    }

    @Override
    public void onItemAdded(int position, String trackId) {
        updatePlayingState(trackId, true);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemUpdated(int position, String trackId) {
        updatePlayingState(trackId, false);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void refresh() {

    }

    /**
     * Shows the tip only while no tracks are listed.
     */
    public void showEmptyTip() {
        if (musicItems.isEmpty()) {
            tvTip.setVisibility(View.VISIBLE);
        }
    }
}
