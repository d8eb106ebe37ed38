/*
 * Single callback that receives a loaded list of music items for display.
 */
package com.belrador.freemusic.view;

import com.belrador.freemusic.base.SoundCloud;

import java.util.List;

public interface FavoriteView {

    /**
     * 获取音乐列表成功
     */
    void onMusicItemsLoaded(List<SoundCloud.MusicItem> items);


}
