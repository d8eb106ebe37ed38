/*
 * Single callback that receives a loaded list of Sug entries.
 */
package com.belrador.freemusic.view;

import com.belrador.freemusic.model.Sug;

import java.util.List;

public interface SugView {

    /**
     * 获取搜索建议列表
     */
    void onSugsLoaded(List<Sug> sugs);
}
