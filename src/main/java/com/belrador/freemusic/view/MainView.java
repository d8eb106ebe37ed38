/*
 * Single callback that receives a loaded list of Music2 songs.
 */
package com.belrador.freemusic.view;

import com.wcy.music.model.Music2;

import java.util.List;

public interface MainView {

    void onLocalSongsLoaded(List<Music2> list);
}
