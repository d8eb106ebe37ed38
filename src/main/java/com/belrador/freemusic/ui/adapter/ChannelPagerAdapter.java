/*
 * Feeds a pager one prebuilt fragment per channel, titled by the channel's Title. Fragments and
 * channels are matched by index, and the page count comes from the channel list.
 */
package com.belrador.freemusic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belrador.freemusic.base.BaseFragment;
import com.belrador.freemusic.model.Channel;

import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;
    private List<Channel> channels;

    public ChannelPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<Channel> channels) {
        super(fm);
        this.fragments = fragments;
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * fragments needs an entry for every channel position.
     */
    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels == null ? "" : channels.get(position).Title;
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
     * setChannels refreshes all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }
}
