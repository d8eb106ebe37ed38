/*
 * Callback told when the item at an index is updated or added.
 */
package com.belrador.freemusic.callback;

public interface IndexedItemListener {

    void onItemUpdated(int index, String what);

    void onItemAdded(int index, String what);
}
