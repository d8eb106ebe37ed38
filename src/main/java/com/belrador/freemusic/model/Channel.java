/*
 * A grid entry that is either a section title or a channel, told apart by its item type. It
 * carries a display title, a title shown in the edit grid and a code, and is Serializable so lists
 * of it can be passed whole.
 */
package com.belrador.freemusic.model;

import com.library.recyclerview.adapter.base.MultiTypeItem;

import java.io.Serializable;

public class Channel extends MultiTypeItem implements Serializable {

    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_MY_CHANNEL = 3;
    public static final int TYPE_OTHER_CHANNEL = 4;


    public String Title;
    public String TitleCode;
    public String TitleEdit;

    /**
     * Without an explicit type, the entry is one of the user's channels.
     */
    public Channel(String title, String titleEdit, String titleCode) {
        this(TYPE_MY_CHANNEL, title, titleEdit, titleCode);
    }


    public Channel(int type, String title, String titleEdit, String titleCode) {
        this.Title = title;
        this.TitleEdit = titleEdit;
        this.TitleCode = titleCode;
        this.itemType = type;
    }

    /**
     * False only for the two title types; every other type value, including unknown ones, counts
     * as a channel.
     */
    public boolean isChannel() {
        return itemType != TYPE_MY && itemType != TYPE_OTHER;
    }
}
