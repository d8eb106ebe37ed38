/*
 * Callbacks for a music load: one delivers the list, the other signals the load has finished.
 */
package com.belrador.freemusic.view;

import com.belrador.freemusic.model.Music;

import java.util.List;

public interface MusicListView {

    /**
     * 获取音乐列表成功
     */
    void onMusicLoaded(List<Music> musicList);

    /**
     * 加载完成
     */
    void onLoadFinished();
}
