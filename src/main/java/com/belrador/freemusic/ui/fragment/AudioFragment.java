/*
 * Shows the audio section as a tab strip over a view pager with one music list page per selected
 * channel, and lets the user rearrange channels in a dialog. Channels come from saved JSON
 * preferences or, failing that, from three parallel resource arrays, and processLogic then builds
 * the pages from them. While the dialog is open, its drag callbacks edit selectedChannels,
 * unselectedChannels and fragments in place, keeping page i paired with channel i. When the dialog
 * closes, the adapter, the tab width and the saved preferences are refreshed from those lists, and
 * the current page index travels through GlobalCache.
 */
package com.belrador.freemusic.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.belrador.freemusic.model.Channel;
import com.belrador.freemusic.presenter.AlbumPresenter;
import com.belrador.freemusic.ui.adapter.ChannelPagerAdapter;
import com.belrador.freemusic.ui.view.colortrackview.ColorTrackTabLayout;
import com.belrador.freemusic.util.PreferenceUtils;
import com.belrador.freemusic.util.UiUtils;
import com.belrador.freemusic.view.AlbumView;
import com.free.music.audio.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AudioFragment
        extends BaseMvpFragment
        implements ItemSwapListener, AlbumView {


    /**
     * Channels shown as pages, in page order; index i pairs with index i of fragments.
     */
    private List<Channel> selectedChannels = new ArrayList<>();
    /**
     * Channels the user has taken out; items are added here only from saved preferences and from
     * onItemDismiss.
     */
    private List<Channel> unselectedChannels = new ArrayList<>();
    /**
     * One page fragment per selected channel, created in processLogic and kept in step with
     * selectedChannels by the item callbacks.
     */
    private List<BaseFragment> fragments;
    private ChannelPagerAdapter pagerAdapter;
    private Gson gson = new Gson();
    private ChannelDialogFragment channelDialog;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so overriding that method changes the presenter the base
        // class receives.
        return newPresenter();
    }

    protected AlbumPresenter newPresenter() {
        return new AlbumPresenter(this);
    }

    @BindView(R.id.tab_audio)
    protected ColorTrackTabLayout tab;

    @BindView(R.id.icon_category_audio)
    protected ImageView iconCategory;

    @BindView(R.id.vp_audio)
    protected ViewPager mVp;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_audio, container, false);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void processLogic() {
        loadChannelTitles();
        fragments = new ArrayList<>();
        for (int i = 0; i < selectedChannels.size(); i++) {
            // Pages are created from each channel's TitleCode in list order, which the index-based
            // item callbacks rely on.
            MusicListFragment musicList = MusicListFragment.newInstance(selectedChannels.get(i).TitleCode);
            fragments.add(musicList);
        }
        // The adapter gets a copy of the channel list here; on dialog dismiss it is handed
        // selectedChannels itself.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments,
                new ArrayList<Channel>(selectedChannels));
        mVp.setAdapter(pagerAdapter);
        // Keeps every page alive: with 6 channels, up to 6 pages on each side of the current one
        // stay created.
        mVp.setOffscreenPageLimit(selectedChannels.size());
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the page index so the dismiss handler can restore it with
                // tab.setCurrentItem.
                GlobalCache.setSelectedChannel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tab.setTabPaddingLeftAndRight(UiUtils.dpToPx(10), UiUtils.dpToPx(10));
        tab.setupWithViewPager(mVp);
        // Deferred with post; a view whose measured width is still 0 is measured with an
        // unspecified spec (0, 0) before its width is used.
        tab.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup mTabStrip = (ViewGroup) tab.getChildAt(0);
                if (mTabStrip.getMeasuredWidth() == 0) {
                    mTabStrip.measure(0, 0);
                }
                if (iconCategory.getMeasuredWidth() == 0) {
                    iconCategory.measure(0, 0);
                }
                // Makes the strip wider than its tabs by the icon's width, e.g. 600 px of tabs and
                // a 48 px icon give a 648 px minimum.
                mTabStrip.setMinimumWidth(mTabStrip.getMeasuredWidth() + iconCategory.getMeasuredWidth());
            }
        });

        // A height of 0 hides the selected-tab underline.
        tab.setSelectedTabIndicatorHeight(0);
    }

    /**
     * Uses the saved lists only when both preference strings are non-empty; otherwise it builds
     * every channel from the title, edit and code arrays, which must be at least as long as the
     * code array, marks them all selected and saves only the selected list.
     */
    protected void loadChannelTitles() {
        String selected = PreferenceUtils.getString("audio_title_selected", "");
        String unselected = PreferenceUtils.getString("audio_title_unselected", "");
        if (!TextUtils.isEmpty(selected) && !TextUtils.isEmpty(unselected)) {
            List<Channel> savedSelected = gson.fromJson(selected, new TypeToken<List<Channel>>() {
            }.getType());
            List<Channel> savedUnselected = gson.fromJson(unselected, new TypeToken<List<Channel>>() {
            }.getType());
            selectedChannels.addAll(savedSelected);
            unselectedChannels.addAll(savedUnselected);
        } else {
            String[] audio_title = getResources().getStringArray(R.array.audio_title);
            String[] audio_title_edit = getResources().getStringArray(R.array.audio_title_edit);
            String[] audio_title_code = getResources().getStringArray(R.array.audio_title_code);
            for (int i = 0; i < audio_title_code.length; i++) {
                String title = audio_title[i];
                String edit = audio_title_edit[i];
                String code = audio_title_code[i];
                Channel channel = new Channel(title, edit, code);
                selectedChannels.add(channel);
            }
            PreferenceUtils.putString("audio_title_selected", gson.toJson(selectedChannels));
        }

    }

    @Override
    protected void setListener() {

    }

    @OnClick({R.id.icon_category_audio})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_category_audio:
                // The dialog reports each drag back through the ItemSwapListener methods below,
                // which edit the lists while it is open.
                channelDialog = ChannelDialogFragment.newInstance(selectedChannels, unselectedChannels);
                channelDialog.setChannelListener(this);
                channelDialog.show(getChildFragmentManager(), "CHANNEL");
                // Set after show(), which still works because ChannelDialogFragment reads this
                // listener only at the moment it is dismissed.
                channelDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Activity activity = getActivity();
                        // If the host activity is going away, the pager update is skipped and the
                        // edited lists are not saved.
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        pagerAdapter.setChannels(selectedChannels);
                        mVp.setOffscreenPageLimit(selectedChannels.size());
                        tab.setCurrentItem(GlobalCache.getSelectedChannel());
                        ViewGroup tabStrip = (ViewGroup) tab.getChildAt(0);
                        // Clears the old minimum first; otherwise measure would report at least
                        // the previous widened width, and the strip would grow on every dismissal.
                        tabStrip.setMinimumWidth(0);
                        tabStrip.measure(0, 0);
                        tabStrip.setMinimumWidth(tabStrip.getMeasuredWidth() + iconCategory.getMeasuredWidth());
                        // Both lists are saved as JSON, an empty list as "[]", so the next
                        // loadChannelTitles takes the saved branch.
                        PreferenceUtils.putString("audio_title_selected", gson.toJson(selectedChannels));
                        PreferenceUtils.putString("audio_title_unselected", gson.toJson(unselectedChannels));
                        // Dropping the reference lets clearUI skip a dialog that has already
                        // closed.
                        channelDialog = null;
                    }
                });
                break;
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the channel and its page together so page i keeps matching channel i; the
        // positions are already list indexes from the dialog.
        moveElement(selectedChannels, fromPosition, toPosition);
        moveElement(fragments, fromPosition, toPosition);
    }

    @Override
    public void onItemSwap(int fromPosition, int toPosition) {
        // Positions arrive already converted by the dialog into indexes within each list. The new
        // fragment goes in at toPosition, like its channel.
        Channel removedChannel = unselectedChannels.remove(fromPosition);
        selectedChannels.add(toPosition, removedChannel);
        fragments.add(toPosition, MusicListFragment.newInstance(removedChannel.TitleCode));
    }

    @Override
    public void onItemDismiss(int fromPosition, int toPosition) {
        // Removes the page at the same index as the channel; toPosition is an index into
        // unselectedChannels.
        Channel removedChannel = selectedChannels.remove(fromPosition);
        unselectedChannels.add(toPosition, removedChannel);
        fragments.remove(fromPosition);
    }

    /**
     * Removes, then inserts: when fromPosition < toPosition the later items shift left first, so
     * moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
     */
    private void moveElement(List list, int fromPosition, int toPosition) {
        Object channel = list.get(fromPosition);
        list.remove(fromPosition);
        list.add(toPosition, channel);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_free_audio);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void clearUI() {
        // Closes the dialog only while it is still showing; dismissAllowingStateLoss lets this run
        // even after the fragment's state has been saved.
        if (channelDialog != null && channelDialog.isVisible()) {
            channelDialog.dismissAllowingStateLoss();
        }
    }
}
