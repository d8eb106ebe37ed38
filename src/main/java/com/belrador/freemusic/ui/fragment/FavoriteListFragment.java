/*
 * Shows the favorites playlist by reusing PlayListFragment with a presenter bound to the favorite
 * list name from GlobalCache, a FavoriteAdapter over the inherited musicItems and cacheItems
 * lists, and a favorites-specific empty tip. Selecting a song also records it in the recent list,
 * and reloadDataIfNecessary refetches only while the shared favorite dirty flag is set.
 */
package com.belrador.freemusic.ui.fragment;

import android.view.View;

import com.belrador.freemusic.base.BasePresenter;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.callback.IndexedItemListener;
import com.belrador.freemusic.presenter.PlaylistSongsPresenter;
import com.belrador.freemusic.ui.adapter.FavoriteAdapter;
import com.belrador.freemusic.view.FavoriteView;
import com.free.music.audio.R;
import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;

public class FavoriteListFragment extends PlayListFragment implements IndexedItemListener, FavoriteView {

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected PlaylistSongsPresenter newPresenter() {
        return new PlaylistSongsPresenter(this, GlobalCache.getFavoriteListName());
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter = new FavoriteAdapter(this, musicItems, cacheItems);
        return adapter;
    }

    @Override
    protected void onMusicSelected(SoundCloud.MusicItem song) {
        MyDataStorer.getDataStorer(getContext()).insertToRecentList(song);
    }

    @Override
    public void reloadDataIfNecessary() {
        // The flag is cleared right after the request is issued, so one change elsewhere causes
        // one reload here; later calls do nothing until something sets the flag again.
        if (GlobalCache.isFavoriteDirty()) {
            requestData();
            GlobalCache.clearFavoriteDirtyFlag();
        }
    }

    @Override
    protected void bindViews(View view) {
        tvTip.setText(getString(R.string.no_favorites));
    }
}
