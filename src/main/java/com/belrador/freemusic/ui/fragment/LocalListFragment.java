/*
 * Shows locally stored songs in a swipe-to-refresh list, loading them through a MainPresenter and
 * receiving them as MainView in onLocalSongsLoaded. The adapter is built over the songs field, and
 * each load clears and refills that list rather than replacing it. A swipe or refresh() asks the
 * PlayService to rescan and reloads once the scan reports back. While refreshing is set, lazyLoad
 * skips its own load, so only the post-scan load runs. Tapping an item opens PlayFragment with
 * this fragment passed as the IndexedItemListener, whose callbacks set or clear a song's isPlaying
 * flag.
 */
package com.belrador.freemusic.ui.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.belrador.freemusic.callback.IndexedItemListener;
import com.belrador.freemusic.presenter.MainPresenter;
import com.belrador.freemusic.ui.adapter.LocalSongAdapter;
import com.belrador.freemusic.util.CollectionUtils;
import com.belrador.freemusic.view.MainView;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;
import com.wcy.music.service.PlayService;
import com.wcy.music.service.PlayServiceCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocalListFragment extends BaseMvpFragment implements IndexedItemListener, MainView {
    @BindView(R.id.recyclerViewPF)
    protected RecyclerView recyclerView;
    @BindView(R.id.srl)
    protected SwipeRefreshLayout srl;
    @BindView(R.id.tv_tip)
    protected TextView tvTip;

    /**
     * Set in createAdapter, which processLogic calls; setListener and the load callbacks use this
     * field.
     */
    private BaseRecyclerAdapter adapter;
    private List<Music2> songs = new ArrayList<>();
    /**
     * True from the start of a rescan until its delayed end, or while a scan started elsewhere
     * runs; it blocks a second rescan and the lazyLoad load.
     */
    private boolean refreshing;
    /**
     * Scratch set for dropping duplicate ids within one loaded batch; it is cleared after each
     * use, so ids never carry over between loads.
     */
    private Set<Long> songIds = new HashSet<>();
    /**
     * Start time of the current rescan, used to hold the spinner for a minimum time.
     */
    private long lastRefreshTime;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_local, container, false);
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

        // While a scan is running, the list is loaded when it ends (finishRefresh), not by
        // lazyLoad.
        if (AppConfig.isScanning()) {
            refreshing = true;
            srl.setRefreshing(true);
        }
        srl.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSongs();
            }
        });
    }

    protected BaseRecyclerAdapter createAdapter() {
        adapter = new LocalSongAdapter(songs);
        return adapter;
    }

    protected MainPresenter newPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // If the presenter no longer holds a view, a fresh one bound to this fragment is made
        // before loading.
        if (((MainPresenter) mvpPresenter).mvpView == null) {
            mvpPresenter = newPresenter();
        }
        if (!refreshing) {
            loadLocalSongs();
        }
    }

    private synchronized void loadLocalSongs() {
        ((MainPresenter) mvpPresenter).loadPlayingMusic();
    }

    private void refreshSongs() {
        if (!refreshing) {
            refreshing = true;
            lastRefreshTime = System.currentTimeMillis();
            srl.setRefreshing(true);
            tvTip.setVisibility(View.GONE);
            // With no PlayService there is nothing to scan: the refresh ends at once.
            PlayService playService = AppConfig.getPlayService();
            if (playService != null) {
                playService.scanLocalMusic(new PlayServiceCallback<Void>() {
                    @Override
                    public void onResult(Void result) {
                        // Keep the refresh indicator visible for at least two seconds
                        long delay = System.currentTimeMillis() - lastRefreshTime;
                        // For example, a scan that ends after 500 ms gives a delay of 1500, and
                        // one that ends after 2500 ms gives 0.
                        delay = delay >= 2000 ? 0 : 2000 - delay;
                        // new Handler() uses the calling thread's Looper, so onResult must run on
                        // a thread that has one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshing = false;
                                srl.setRefreshing(false);
                                loadLocalSongs();
                            }
                        }, delay);
                    }
                });
            } else {
                refreshing = false;
                srl.setRefreshing(false);
            }
        }
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Opens the player 100 ms after the tap with the live songs list and the position
                // as it was at tap time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayFragment.launch(getActivity(), songs, position, LocalListFragment.this);
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onLocalSongsLoaded(List<Music2> songs) {
        // Removes entries from the given list in place, so the caller's list loses its duplicates
        // too; the first song with each id is kept.
        Iterator<Music2> iterator = songs.iterator();

        while (iterator.hasNext()) {
            Music2 music = iterator.next();
            if (!songIds.add(music.getId())) {// If the song already exists, delete the song
                iterator.remove();
            }
        }

        songIds.clear();

        if (!songs.isEmpty()) {
            tvTip.setVisibility(View.GONE);

            // Reversed so the last loaded song shows at the top.
            Collections.reverse(songs);
            this.songs.clear();
            adapter.notifyDataSetChanged();
            this.songs.addAll(songs);
            adapter.notifyDataSetChanged();
        } else if (!AppConfig.isScanning()) {
            tvTip.setVisibility(View.VISIBLE);
            this.songs.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemAdded(int position, String musicId) {
        // Unlike onItemUpdated, this method does not check bounds, so position must be a valid
        // index into songs.
        songs.get(position).isPlaying = true;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemUpdated(int position, String musicId) {
        // Out-of-range positions are ignored; for example, position 5 with 5 songs does nothing.
        if (!CollectionUtils.isEmpty(songs) && position < songs.size()) {
            songs.get(position).isPlaying = false;
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Does nothing while a scan is still running. refreshing is reset even when the fragment is
     * detached, but views are touched only while isAdded holds.
     */
    public void finishRefresh() {
        if (!AppConfig.isScanning()) {
            refreshing = false;
            if (isAdded()) {
                srl.setRefreshing(false);
                loadLocalSongs();
            }
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_local_music);
    }

    /**
     * Takes the same path as a swipe, so it is ignored while a refresh is already in progress.
     */
    @Override
    public void refresh() {
        refreshSongs();
    }
}
