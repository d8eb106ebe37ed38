/*
 * Shows a growing list of tracks for one category, mixes native ads into each batch, and opens the
 * player when a row is tapped. processLogic reads the category and builds the adapter. lazyLoad
 * and the scroll listener call requestData, which starts two ad loads and asks the presenter for
 * tracks. onMusicLoaded then splices cached ads into the batch, appends it to musics and mirrors
 * it into cacheItems. musics and cacheItems stay index-aligned, so one adapter position picks both
 * the row and its slot in the play queue, and loadingMore keeps the scroll listener and
 * reloadDataIfNecessary from opening a second request.
 */
package com.belrador.freemusic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;
import com.belrador.freemusic.base.BaseMvpFragment;
import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.base.CacheMusicAsyncTask;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.callback.IndexedItemListener;
import com.belrador.freemusic.view.MusicListView;
import com.belrador.freemusic.util.CollectionUtils;
import com.belrador.freemusic.util.UiUtils;
import com.belrador.freemusic.model.Ad;
import com.belrador.freemusic.model.Music;
import com.belrador.freemusic.presenter.MusicListPresenter;
import com.belrador.freemusic.ui.adapter.MusicAdapter;
import com.belrador.freemusic.ui.view.LoadingFlashView;
import com.free.music.audio.R;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.wcy.music.model.Music2;

import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends BaseMvpFragment implements IndexedItemListener, MusicListView {

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @BindView(R.id.loadingView)
    protected LoadingFlashView loadingView;
    /**
     * Set by createAdapter. The footer is attached once rows exist and is removed when a batch
     * comes back empty.
     */
    protected BaseRecyclerAdapter adapter;

    /**
     * Rows handed to MusicAdapter in createAdapter, tracks and ad rows mixed in display order.
     * They are appended only in onMusicLoaded, each time followed by an adapter update.
     */
    protected List<Music> musics = new ArrayList<>();

    /**
     * Inflated once in loadViewLayout and reused as the adapter footer on every later request.
     */
    private View footerView;
    /**
     * Blocks a new page request while one is in flight. requestData sets it and onMusicLoaded
     * clears it.
     */
    private boolean loadingMore;
    /**
     * Category stored by newInstance under the "data" key; each request sends it to
     * getTopMusicItems.
     */
    private String dataArgument = "";
    /**
     * Play queue handed to PlayFragment. Each ad row gets a placeholder Music2 with isAd set, so
     * positions match musics.
     */
    private List<Music2> cacheItems = new ArrayList<>();
    /**
     * Every InMobiNative made by loadAds, two per request; this class only adds to it.
     */
    private final List<InMobiNative> nativeAds = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Creates the presenter with this fragment as its view; lazyLoad calls it again once the
     * current presenter's mvpView is null.
     */
    protected MusicListPresenter newPresenter() {
        return new MusicListPresenter(this);
    }


    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        ButterKnife.bind(this, view);
        // Inflated against loadingView only for its layout params; attachToRoot false leaves it
        // detached until the adapter takes it as a footer.
        footerView = inflater.inflate(R.layout.footer, loadingView, false);
        return view;
    }

    /**
     * The category goes into the arguments under "data", where processLogic and lazyLoad read it
     * back.
     */
    public static MusicListFragment newInstance(String category) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
    }

    @Override
    protected void processLogic() {
        // Clears the open-request flag before the list is built, so the first request is not
        // blocked.
        loadingMore = false;
        dataArgument = getArguments().getString("data");
        initCommonRecyclerView(createAdapter(), null);
    }

    protected BaseRecyclerAdapter createAdapter() {
        adapter = new MusicAdapter(musics);
        return adapter;
    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Reads the arguments again when the field is still empty, covering a lazyLoad that runs
        // before processLogic has filled it.
        if (TextUtils.isEmpty(dataArgument))
            dataArgument = getArguments().getString("data");
        // A presenter whose view has been detached is replaced so that results reach this
        // fragment.
        if (((MusicListPresenter) mvpPresenter).mvpView == null)
            mvpPresenter = newPresenter();
        requestData();
    }

    /**
     * Marks a request open and starts two ad loads. It then shows the full loader for an empty
     * list, or the footer otherwise, and asks the presenter for tracks; the answer arrives in
     * onMusicLoaded. Ads started here reach GlobalCache only through listener callbacks, so a
     * batch may be merged with ads from earlier loads.
     */
    private void requestData() {
        loadingMore = true;
        loadAds();
        if (musics.isEmpty()) {
            // Looks loadingView up again when the binding left it null.
            if (loadingView == null)
                loadingView = (LoadingFlashView) get(R.id.loadingView);
            loadingView.setVisibility(View.VISIBLE);
        } else if (adapter.getFooterViewCount() == 0)
            adapter.setFooterView(footerView);
        ((MusicListPresenter) mvpPresenter).getTopMusicItems(dataArgument);
    }

    private void loadAds() {
        InMobiNative inMobiNative = createNativeAd();
        inMobiNative.load();
        nativeAds.add(inMobiNative);
        InMobiNative inMobiNativeNew = createNativeAd();
        inMobiNativeNew.load();
        nativeAds.add(inMobiNativeNew);
    }


    /**
     * Requests again only when nothing is shown and no request is open, so returning to this page
     * does not start a duplicate request.
     */
    @Override
    public void reloadDataIfNecessary() {
        if (musics.isEmpty() && !loadingMore) {
            requestData();
        }
    }


    /**
     * Opens PlayFragment on the whole cacheItems queue at the tapped index, with this fragment as
     * the listener for play-state callbacks. It then caches the tapped song in a
     * CacheMusicAsyncTask that holds only the application context.
     */
    private void playMusic(Music2 songInfo, int position) {
        PlayFragment.launch(getActivity(), cacheItems, position, this);
        new CacheMusicAsyncTask(getActivity().getApplicationContext()).execute(songInfo);
    }


    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Music music = musics.get(position);
                // Ad rows open the landing page through the InMobiNative stored under the ad's
                // title and never start playback. If nothing is stored for that title, the tap
                // does nothing.
                if (music.isAd()) {
                    InMobiNative inMobiNative = (InMobiNative) GlobalCache.getNativeAdsMap().get(music.ad.title);

                    if (inMobiNative != null) {
                        inMobiNative.reportAdClickAndOpenLandingPage();
                        GlobalCache.setIsNativeAdOrSearchShow(true);
                        Log.d("MusicListFragment", "click ad......");
                    }
                    return;
                }


                // The track is converted to a Music2 and recorded in the recent list before
                // playback is scheduled.
                SoundCloud.MusicItem musicItem = SoundCloud.getMusicItem(music.getTrack());
                Music2 data = UiUtils.toSongInfo(musicItem);

                MyDataStorer storer = MyDataStorer.getDataStorer(getContext());
                storer.insertToRecentList(musicItem);

                // Playback starts 100 ms later on the thread that created the Handler, which is
                // the UI thread for click callbacks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playMusic(data, position);
                    }
                }, 100L);

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load data when on last
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();
                int itemCount = layoutManager1.getItemCount();
                // Fires when the last visible row is within four of the item count while scrolling
                // down; with 30 items that is from position 26. dy > 0 stops upward scrolls and
                // zero-offset passes from requesting.
                if (lastPosition >= itemCount - 4 && dy > 0) {
                    Log.d("listfragment", lastPosition + "...................kjkjl......." + itemCount);

                    // A request is still open, so this scroll is ignored; onMusicLoaded clears the
                    // flag.
                    if (loadingMore) {
                        Log.d("", "ignore manually update!");
                    } else {
                        requestData();
                    }

                }
            }
        });
    }


    @Override
    public void onMusicLoaded(List<Music> items) {
        // A non-empty batch hides the loader and is appended; an empty one removes the footer.
        if (!items.isEmpty()) {
            loadingView.setVisibility(View.GONE);
            // start is read before musics grows, so the insert notice begins at the old size.
            // items.size() is read after insertAds, so the count includes the ad rows. Example:
            // with 40 rows shown, a batch of 20 plus two ads is reported as 22 rows inserted from
            // 40.
            int start = musics.size();

            // Ads must go in before addToCacheItems so their placeholders land at the same indices
            // in cacheItems as in musics.
            insertAds(items);

            addToCacheItems(items);
            musics.addAll(items);
            // The first batch sets the footer instead of sending a range insert.
            if (start == 0)
                adapter.setFooterView(footerView);
            else
                adapter.notifyItemRangeInserted(start, items.size());
        } else
            adapter.setFooterView(null);
        // Cleared in both branches, so a later scroll or reload can request again.
        loadingMore = false;
    }

    /**
     * Appends one Music2 per row, in order: tracks are converted from their SoundCloud item, and
     * ad rows become empty placeholders with isAd set. This one-for-one append keeps cacheItems
     * aligned with musics.
     */
    private void addToCacheItems(List<Music> items) {
        for (Music music : items) {
            if (!music.isAd()) {
                Music2 song = UiUtils.toSongInfo(SoundCloud.getMusicItem(music.getTrack()));
                cacheItems.add(song);
            } else {
                Music2 songInfo = new Music2();
                songInfo.isAd = true;
                cacheItems.add(songInfo);
            }
        }

    }

    /**
     * Puts the last ad in GlobalCache's list at index 5 of a batch of at least 10 rows, and the
     * one before it at index 18 of a batch of at least 19. Both checks use the size taken before
     * any insert. Example: 20 tracks and two cached ads give ads at 5 and 18 and 22 rows; 12
     * tracks give one ad at 5. The batch list itself is changed, which onMusicLoaded relies on.
     */
    private void insertAds(List<Music> musicList) {
        int size = musicList.size();
        if (size >= 10 && GlobalCache.getAdList().size() >= 1)
            musicList.add(5, GlobalCache.getAdList().get(GlobalCache.getAdList().size() - 1));
        if (size >= 19 && GlobalCache.getAdList().size() >= 2)
            musicList.add(18, GlobalCache.getAdList().get(GlobalCache.getAdList().size() - 2));
        if (GlobalCache.getAdList().size() == 0)
            Log.d("MusicListFragment", "adList size is 0");
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onItemAdded(int position, String trackId) {
        // position indexes musics directly, which works because cacheItems, the queue PlayFragment
        // plays, is aligned with it; ad rows are left untouched.
        if (!musics.get(position).isAd()) {
            musics.get(position).isPlaying = true;
            adapter.notifyItemChanged(position);
        }

    }

    @Override
    public void onItemUpdated(int position, String trackId) {
        // An empty list or a position past the end is ignored.
        if (!CollectionUtils.isEmpty(musics) && position < musics.size()) {
            if (!musics.get(position).isAd()) {
                musics.get(position).isPlaying = false;
                adapter.notifyItemChanged(position);
            }
        }
    }

    private InMobiNative createNativeAd() {
        // Builds a native ad bound to the current activity. A successful load copies its title,
        // text, landing URL, icon and call-to-action into an Ad wrapped in a Music row.
        return new InMobiNative(getActivity(), 0L /* InMobi placement id */, new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                Log.d("MusicListFragment", "onAdLoadSucceeded");
                try {
                    Music music = new Music();
                    Ad ad = new Ad();
                    ad.title = inMobiNative.getAdTitle();
                    ad.description = inMobiNative.getAdDescription();
                    ad.landingUrl = inMobiNative.getAdLandingPageUrl();
                    ad.pic = inMobiNative.getAdIconUrl();
                    ad.cta = inMobiNative.getAdCtaText();

                    music.ad = ad;
                    // Only ads with an icon URL become list rows, but every loaded ad is
                    // registered under its title so that a tap can find it.
                    if (!TextUtils.isEmpty(music.ad.pic)) {
                        GlobalCache.getAdList().add(music);
                        Log.d("MusicListFragment", "add ad to list.............." + music.ad.title);
                    }
                    GlobalCache.getNativeAdsMap().put(ad.title, inMobiNative);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                Log.d("InMobi", "onAdLoadFailed: " + inMobiAdRequestStatus.getMessage());
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdImpressed(@NonNull InMobiNative inMobiNative) {
            }

            @Override
            public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            }

            @Override
            public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {
            }
        });
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void refresh() {

    }
}
