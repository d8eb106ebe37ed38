/*
 * A list entry holding one word, whose item type marks it as the history title row, a history word
 * or the hot title row.
 */
package com.belrador.freemusic.model;

import com.library.recyclerview.adapter.base.MultiTypeItem;

import java.io.Serializable;

public class SearchHistory extends MultiTypeItem implements Serializable {

    public static final int TYPE_HIS_TITLE = 1;
    public static final int TYPE_HIS = 2;
    public static final int TYPE_HOT_TITLE = 3;

    public String word;

    public SearchHistory(String word, int type) {
        this.word = word;
        this.itemType = type;
    }
}
