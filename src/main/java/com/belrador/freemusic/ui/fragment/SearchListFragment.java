/*
 * Shows paged search results for the query in its "data" argument and plays a tapped track.
 * lazyLoad, and later the scroll listener near the list's end, ask MusicListPresenter for results;
 * onMusicLoaded appends each batch to musicList and, in the same order, converted entries to
 * playList, so an adapter position indexes both. A tap records the track in the recent list, hands
 * playList and the position to PlayFragment, then loads the track and passes it to the cached
 * PlayFragment and the play service when they exist. onItemAdded and onItemUpdated set and clear
 * the playing mark on rows.
 */
package com.belrador.freemusic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrador.freemusic.base.BaseMvpFragment;
import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.PlayOnlineMusicSoud;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.callback.IndexedItemListener;
import com.belrador.freemusic.model.Music;
import com.belrador.freemusic.presenter.MusicListPresenter;
import com.belrador.freemusic.ui.adapter.MusicAdapter;
import com.belrador.freemusic.ui.view.LoadingFlashView;
import com.belrador.freemusic.util.CollectionUtils;
import com.belrador.freemusic.util.UiUtils;
import com.belrador.freemusic.view.MusicListView;
import com.free.music.audio.R;
import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;
import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;
import com.wcy.music.service.PlayService;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends BaseMvpFragment
        implements IndexedItemListener, MusicListView {

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.loadingView)
    protected LoadingFlashView loadingView;

    private String query = "";
    /**
     * Set before a page request and cleared only in onMusicLoaded, so a failed load leaves it true
     * and stops further scroll-triggered loads.
     */
    private boolean loadingMore;
    private BaseRecyclerAdapter adapter;

    private List<Music> musicList = new ArrayList<Music>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected MusicListPresenter newPresenter() {
        return new MusicListPresenter(this);
    }


    @Override
    protected View loadViewLayout(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.layout_recyclerview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public static SearchListFragment newInstance(String query) {
        Bundle args = new Bundle();
        args.putString("data", query);
        SearchListFragment fragment = new SearchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void processLogic() {
        // Reads the query after the recycler is set up; lazyLoad rereads it if it is still empty.
        initCommonRecyclerView(createAdapter(), null);
        query = getArguments().getString("data");
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Assumes initCommonRecyclerView installed a LinearLayoutManager or a subclass, or
                // the cast throws.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Example: with 20 items loaded the threshold is 16, so showing item 16 or later
                // while scrolling down requests more; upward scrolls never trigger a load.
                int lastItemPos = manager.findLastVisibleItemPosition();
                // dy > 0 表示向下滑动
                if (lastItemPos >= recyclerView.getLayoutManager().getItemCount() - 4 &&
                        dy > 0) {
                    if (loadingMore) {
                        Log.d("", "ignore manually update!");
                    } else {
                        loadingMore = true;
                        loadMore();
                    }
                }
            }
        });
    }

    protected BaseRecyclerAdapter createAdapter() {
        adapter = new MusicAdapter(musicList);
        return adapter;
    }

    /**
     * The position is used both for musicList and playList, so both lists must stay in the same
     * order.
     */
    private void playMusic(Music2 music, String artworkUrl, int position) {
        // The play list goes to PlayFragment before the track loads, so the position refers to
        // playList as it stands at tap time.
        PlayFragment.setPlayList(getActivity(), playList, position, SearchListFragment.this);
        new PlayOnlineMusicSoud(getActivity(), music, artworkUrl) {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onLoaded(Music2 music) {
                PlayFragment playFragment = GlobalCache.getPlayFragment();
                if (playFragment != null) {
                    playFragment.onMusicLoaded(music);
                }
                PlayService service = AppConfig.getPlayService();
                if (service != null) {
                    service.play(music);
                }
            }
        }.execute();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (TextUtils.isEmpty(query))
            query = getArguments().getString("data");
        // A presenter whose view was cleared is replaced so results reach this fragment again.
        if (((MusicListPresenter) mvpPresenter).mvpView == null) {
            mvpPresenter = newPresenter();
        }
        loadMore();
    }

    private void loadMore() {
        // The loading view is shown only for the first page; later pages load while the existing
        // results stay visible.
        if (musicList.isEmpty()) {
            if (loadingView == null) {
                // Falls back to a lookup by id when the bound field is not set yet.
                loadingView = (LoadingFlashView) get(R.id.loadingView);
            }
            loadingView.setVisibility(View.VISIBLE);
        }
        ((MusicListPresenter) mvpPresenter).getSearchList(query);
    }

    private String toLargeArtwork(String artworkUrl) {
        // replaceAll takes a regular expression and swaps every occurrence, e.g.
        // ".../abc-large.jpg" becomes ".../abc-t500x500.jpg".
        return artworkUrl.replaceAll("large", "t500x500");
    }

    /**
     * Built in step with musicList in onMusicLoaded, one entry per result.
     */
    private List<Music2> playList = new ArrayList<>();

    //点击响应
    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Music music = musicList.get(position);
                // The tapped track is converted once for the recent list and once more into the
                // Music2 form the player takes.
                SoundCloud.MusicItem musicItem = SoundCloud.getMusicItem(music.getTrack());
                Music2 music2 = UiUtils.toSongInfo(musicItem);
                MyDataStorer.getDataStorer(getContext()).insertToRecentList(musicItem);
                playMusic(music2,toLargeArtwork(music.getTrack().getArtworkUrl()),position);
            }
        });
    }

    //to refresh the list UI
    @Override
    public void onMusicLoaded(List<Music> items) {
        if (!items.isEmpty()) {
            loadingView.setVisibility(View.GONE);
        }
        for (Music music : items) {
            SoundCloud.MusicItem musicItem = SoundCloud.getMusicItem(music.getTrack());
            playList.add(UiUtils.toSongInfo(musicItem));
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setQueryWord(query);
        }
        // New rows start at the old size, e.g. 20 existing plus 10 new notifies positions 20 to
        // 29; an empty batch inserts nothing but still ends the pending load.
        int lastIndex = musicList.size();
        loadingView.setVisibility(View.GONE);
        musicList.addAll(items);
        adapter.notifyItemRangeInserted(lastIndex, items.size());
        loadingMore = false;
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onItemAdded(int position, String source) {
        // Marks the row at the given position as playing and redraws only that row.
        musicList.get(position).isPlaying = true;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemUpdated(int position, String source) {
        // 更新之前的播放音乐的状态
        if (!CollectionUtils.isEmpty(musicList) && position < musicList.size()) {
            // Reached only for a position inside the current list, so an empty or shorter list is
            // left alone.
            musicList.get(position).isPlaying = false;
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
}
