/*
 * Builds the music tabs from the user's saved channel choices and lets the user edit them.
 * processLogic loads the selected and unselected channels from preferences, or from string arrays
 * on the first run. It then creates one MusicListFragment per selected channel and puts them all
 * in the pager. The channel dialog edits both lists in place through the ItemSwapListener
 * callbacks. When the dialog is dismissed, the pager gets the new order, the tab strip is resized,
 * and both lists are saved back as JSON.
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
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.callback.ItemSwapListener;
import com.belrador.freemusic.model.Channel;
import com.belrador.freemusic.ui.adapter.ChannelPagerAdapter;
import com.belrador.freemusic.util.PreferenceUtils;
import com.belrador.freemusic.util.UiUtils;
import com.free.music.audio.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Music channels, one MusicListFragment per selected channel; the music twin of AudioFragment.
 */
public class HomeFragment
        extends BasePagerFragment
        implements ItemSwapListener {

    /**
     * Shared with the channel dialog and changed in place through the ItemSwapListener callbacks;
     * fragments keep the same order as selectedChannels.
     */
    private List<Channel> selectedChannels = new ArrayList<>();
    /**
     * Channels the user has taken off the tabs. The list stays empty until the dialog moves some
     * channels here, and it is saved only when the dialog closes.
     */
    private List<Channel> unselectedChannels = new ArrayList<>();
    /**
     * One MusicListFragment per selected channel, index for index. This list is passed to the
     * pager adapter when the adapter is created.
     */
    private List<BaseFragment> fragments;
    private ChannelPagerAdapter pagerAdapter;
    private Gson gson = new Gson();
    /**
     * Set while the dialog is open and cleared on dismiss; clearUI uses it to close a dialog that
     * is still showing.
     */
    private ChannelDialogFragment channelDialog;

    @BindView(R.id.icon_category)
    protected ImageView iconCategory;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void bindViews(View view) {
        // Binds to rootView, which BaseFragment sets before calling bindViews; the view argument
        // is the same object.
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void processLogic() {
        // Must run before the loop below, because the loop sizes the fragment list from
        // selectedChannels.
        loadChannelTitles();
        fragments = new ArrayList<>();
        for (int i = 0; i < selectedChannels.size(); i++) {
            MusicListFragment musicList = MusicListFragment.newInstance(selectedChannels.get(i).TitleCode);
            fragments.add(musicList);
        }
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments,
                new ArrayList<Channel>(selectedChannels));
        vp.setAdapter(pagerAdapter);
        // Keeps every channel page alive, so switching tabs never recreates a list. For example,
        // with 5 channels the limit is 5.
        vp.setOffscreenPageLimit(selectedChannels.size());
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored globally so the same tab can be restored after the channel dialog closes.
                GlobalCache.setSelectedChannel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tab.setTabPaddingLeftAndRight(UiUtils.dpToPx(10), UiUtils.dpToPx(10));
        tab.setupWithViewPager(vp);
        // Posted so it runs after layout, when the widths are known. If either view still measures
        // 0, measure(0, 0) gives it an unspecified-size pass to read from instead.
        tab.post(new Runnable() {
            @Override
            public void run() {
                // The tab strip is widened by the icon's width, as in AudioFragment.
                ViewGroup mTabStrip = (ViewGroup) tab.getChildAt(0);
                if (mTabStrip.getMeasuredWidth() == 0) {
                    mTabStrip.measure(0, 0);
                }
                if (iconCategory.getMeasuredWidth() == 0) {
                    iconCategory.measure(0, 0);
                }
                // For example, a strip measuring 600 px and an icon measuring 48 px give a minimum
                // width of 648 px.
                mTabStrip.setMinimumWidth(mTabStrip.getMeasuredWidth() + iconCategory.getMeasuredWidth());
            }
        });

        // A height of 0 hides the indicator line under the chosen tab.
        tab.setSelectedTabIndicatorHeight(0);
    }

    protected void loadChannelTitles() {
        // Both lists are stored as JSON arrays of Channel under these keys.
        String selected = PreferenceUtils.getString("music_title_selected", "");
        String unselected = PreferenceUtils.getString("music_title_unselected", "");
        // The saved lists are used only when both keys hold text. The first run saves only the
        // selected list, so every start keeps taking the string-array branch until the dialog has
        // been closed once and both keys have been written.
        if (!TextUtils.isEmpty(selected) && !TextUtils.isEmpty(unselected)) {
            List<Channel> savedSelected = gson.fromJson(selected, new TypeToken<List<Channel>>() {
            }.getType());
            List<Channel> savedUnselected = gson.fromJson(unselected, new TypeToken<List<Channel>>() {
            }.getType());
            selectedChannels.addAll(savedSelected);
            unselectedChannels.addAll(savedUnselected);
        } else {
            // The three arrays are read in parallel by index, with the count taken from the code
            // array. The title and edit arrays therefore need at least as many entries as the code
            // array.
            String[] music_title = getResources().getStringArray(R.array.music_title);
            String[] music_title_edit = getResources().getStringArray(R.array.music_title_edit);
            String[] music_title_code = getResources().getStringArray(R.array.music_title_code);
            for (int i = 0; i < music_title_code.length; i++) {
                String title = music_title[i];
                String edit = music_title_edit[i];
                String code = music_title_code[i];
                Channel channel = new Channel(title, edit, code);
                selectedChannels.add(channel);
            }
            PreferenceUtils.putString("music_title_selected", gson.toJson(selectedChannels));
        }

    }

    @Override
    protected void setListener() {

    }

    @OnClick({R.id.icon_category})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_category:
                // The dialog is given both lists and this fragment as its listener. The callbacks
                // below then change selectedChannels, unselectedChannels and fragments as the user
                // edits.
                channelDialog = ChannelDialogFragment.newInstance(selectedChannels, unselectedChannels);
                channelDialog.setChannelListener(this);
                channelDialog.show(getChildFragmentManager(), "CHANNEL");
                channelDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Activity activity = getActivity();
                        // The dialog can close after its activity has gone, so the pager and tabs
                        // are left alone once the activity is finishing or destroyed.
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        // Hands the edited order to the adapter; the fragment list was already
                        // changed in place by the callbacks.
                        pagerAdapter.setChannels(selectedChannels);
                        vp.setOffscreenPageLimit(selectedChannels.size());
                        // Restores the tab index stored in GlobalCache. After the edits, that
                        // index may land on a different channel.
                        tab.setCurrentItem(GlobalCache.getSelectedChannel());
                        ViewGroup tabStrip = (ViewGroup) tab.getChildAt(0);
                        // Resetting the minimum first lets the strip measure its real width for
                        // the new set of tabs, before the icon width is added again.
                        tabStrip.setMinimumWidth(0);
                        tabStrip.measure(0, 0);
                        tabStrip.setMinimumWidth(tabStrip.getMeasuredWidth() + iconCategory.getMeasuredWidth());
                        // Writing both lists here makes loadChannelTitles read the saved lists
                        // from now on.
                        PreferenceUtils.putString("music_title_selected", gson.toJson(selectedChannels));
                        PreferenceUtils.putString("music_title_unselected", gson.toJson(unselectedChannels));
                        channelDialog = null;
                    }
                });
                break;
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Channels and fragments move together so that their index pairing stays intact. For
        // example, moving 0 to 2 in [A, B, C] gives [B, C, A] in both lists.
        moveElement(selectedChannels, fromPosition, toPosition);
        moveElement(fragments, fromPosition, toPosition);
    }

    @Override
    public void onItemSwap(int fromPosition, int toPosition) {
        // The channel at fromPosition in the unselected list goes to toPosition in the selected
        // list. A new list fragment for it is inserted at the same index.
        Channel removedChannel = unselectedChannels.remove(fromPosition);
        selectedChannels.add(toPosition, removedChannel);
        fragments.add(toPosition, MusicListFragment.newInstance(removedChannel.TitleCode));
    }

    @Override
    public void onItemDismiss(int fromPosition, int toPosition) {
        // The reverse of onItemSwap: the channel goes back to the unselected list and its fragment
        // is dropped.
        Channel removedChannel = selectedChannels.remove(fromPosition);
        unselectedChannels.add(toPosition, removedChannel);
        fragments.remove(fromPosition);
    }

    private void moveElement(List list, int fromPosition, int toPosition) {
        // The element is removed before it is inserted, so toPosition counts in the shortened
        // list.
        Object channel = list.get(fromPosition);
        list.remove(fromPosition);
        list.add(toPosition, channel);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_free_music);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void clearUI() {
        // Closes the dialog only if it is showing. Allowing state loss lets the dismiss go through
        // even after the state has been saved.
        if (channelDialog != null && channelDialog.isVisible()) {
            channelDialog.dismissAllowingStateLoss();
        }
    }
}
