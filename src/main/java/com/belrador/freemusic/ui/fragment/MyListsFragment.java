/*
 * Hosts a two-tab pager of the user's own lists, Recent and Favorites, with each child fragment
 * paired by index with a Channel. processLogic fills selectedChannels, creates the fragments in
 * the same order, registers the recent list in GlobalCache and wires the tabs to the pager. On
 * resume, or when shown again, the current page's fragment is asked to reload. The
 * ItemSwapListener methods keep selectedChannels and fragments index-aligned as channels are
 * moved, added from candidateChannels or removed.
 */
package com.belrador.freemusic.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrador.freemusic.base.BaseFragment;
import com.belrador.freemusic.base.BaseMvpFragment;
import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.callback.ItemSwapListener;
import com.belrador.freemusic.view.LocalMusicView;
import com.belrador.freemusic.util.UiUtils;
import com.belrador.freemusic.model.Channel;
import com.belrador.freemusic.presenter.LocalMusicPresenter;
import com.belrador.freemusic.ui.adapter.ChannelPagerAdapter;
import com.belrador.freemusic.ui.view.colortrackview.ColorTrackTabLayout;
import com.free.music.audio.R;

import java.util.ArrayList;
import java.util.List;

public class MyListsFragment extends BaseMvpFragment implements ItemSwapListener, LocalMusicView {
    /**
     * Channels shown as tabs; entry i names fragments entry i.
     */
    private List<Channel> selectedChannels = new ArrayList<>();
    /**
     * Channels available to add; in this class only onItemDismiss fills it.
     */
    private List<Channel> candidateChannels = new ArrayList<>();
    private List<BaseFragment> fragments;
    @BindView(R.id.tab)
    protected ColorTrackTabLayout tab;
    @BindView(R.id.icon_category)
    protected ImageView iconCategory;
    @BindView(R.id.vp)
    protected ViewPager vp;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected LocalMusicPresenter newPresenter() {
        return new LocalMusicPresenter(this);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void processLogic() {
        iconCategory.setVisibility(View.GONE);
        initChannels();
        fragments = new ArrayList<>();
        RecentListFragment recentListFragment = new RecentListFragment();
        fragments.add(recentListFragment);
        GlobalCache.setPrimaryListFragment(recentListFragment);
        fragments.add(new FavoriteListFragment());
        ChannelPagerAdapter channelPagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments, selectedChannels);
        vp.setAdapter(channelPagerAdapter);
        // The offscreen limit equals the tab count, two here, so both list fragments stay created
        // while switching pages.
        vp.setOffscreenPageLimit(selectedChannels.size());
        tab.setTabPaddingLeftAndRight(UiUtils.dpToPx(10.0F),
                UiUtils.dpToPx(10.0F));
        tab.setupWithViewPager(vp);
        // Posted so it runs after layout, when measured widths exist; the tab strip's minimum
        // width grows by the icon's width.
        tab.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup mTabStrip = (ViewGroup) tab.getChildAt(0);
                mTabStrip.setMinimumWidth(mTabStrip.getMeasuredWidth() + iconCategory.getMeasuredWidth());
            }
        });
        // Zero height hides the selection indicator.
        tab.setSelectedTabIndicatorHeight(0);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            reloadCurrentFragment();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadCurrentFragment();
        }
    }

    /**
     * Takes the page shown by vp, or page 0 when vp is null. It asks that fragment to reload only
     * once isFirstVisible is false, so a fragment on its first showing is skipped.
     */
    private void reloadCurrentFragment() {
        int currentItem = vp != null ? vp.getCurrentItem() : 0;
        BaseFragment currentFragment = fragments.get(currentItem);
        if (!currentFragment.isFirstVisible()) {
            currentFragment.reloadDataIfNecessary();
        }
    }

    /**
     * Name, code and title of each channel all use the same localized string. The order here must
     * match the fragment order in processLogic.
     */
    protected void initChannels() {
        String recent = getResources().getString(R.string.recent);
        String favorites = getResources().getString(R.string.favorites);
        selectedChannels.add(new Channel(recent,
                recent, recent));
        selectedChannels.add(new Channel(favorites,
                favorites, favorites));
    }


    @Override
    protected void setListener() {

    }

    @OnClick(R.id.icon_category)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_category:
                break;
            default:
                break;
        }
    }

    /**
     * Moves the same index in both lists, so each channel stays paired with its fragment.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        moveElement(selectedChannels, fromPosition, toPosition);
        moveElement(fragments, fromPosition, toPosition);
    }

    @Override
    public void onItemSwap(int fromPosition, int toPosition) {
        // Moves a channel out of candidateChannels and puts it, with a new MusicListFragment for
        // its TitleCode, at the same index in both lists.
        Channel channel = candidateChannels.remove(fromPosition);
        selectedChannels.add(toPosition, channel);
        fragments.add(toPosition, MusicListFragment.newInstance(channel.TitleCode));
    }

    @Override
    public void onItemDismiss(int fromPosition, int toPosition) {
        // Reverse of onItemSwap: the channel returns to candidateChannels and its fragment is
        // dropped at the same index.
        candidateChannels.add(toPosition, selectedChannels.remove(fromPosition));
        fragments.remove(fromPosition);
    }

    /**
     * Removes, then reinserts; newIndex counts against the shortened list, so moving index 0 to 2
     * in [A, B, C] gives [B, C, A].
     */
    private void moveElement(List list, int oldIndex, int newIndex) {
        Object o = list.get(oldIndex);
        list.remove(oldIndex);
        list.add(newIndex, o);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_my_list);
    }

    @Override
    public void refresh() {

    }
}
