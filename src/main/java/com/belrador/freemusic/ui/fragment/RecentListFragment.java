/*
 * Specializes the playlist screen for the recent list: its presenter is built on GlobalCache's
 * recent list name, and its empty tip shows the no-recent text.
 */
package com.belrador.freemusic.ui.fragment;

import android.view.View;

import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.presenter.PlaylistSongsPresenter;
import com.belrador.freemusic.ui.adapter.PlayListAdapter;
import com.free.music.audio.R;

/**
 * Playlist screen bound to the recent list name from GlobalCache.
 */
public class RecentListFragment extends PlayListFragment {

    @Override
    protected PlaylistSongsPresenter newPresenter() {
        return new PlaylistSongsPresenter(this, GlobalCache.getRecentListName());
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter = new PlayListAdapter(this, musicItems, cacheItems);
        return adapter;
    }

    @Override
    public void reloadDataIfNecessary() {
        // Reloads only when GlobalCache has marked the recent list dirty; the flag is cleared
        // after the request starts, so later calls skip reloading until the list is marked again.
        if (GlobalCache.isRecentDirty()) {
            requestData();
            GlobalCache.clearRecentDirtyFlag();
        }
    }

    @Override
    protected void bindViews(View view) {
        tvTip.setText(getString(R.string.no_recent));
    }
}
