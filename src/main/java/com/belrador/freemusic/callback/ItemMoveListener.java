package com.belrador.freemusic.callback;

import com.recycler.adapter.base.entity.Item;

/**
 * Adds selection of an item to the move, swap and dismiss callbacks.
 */
public interface ItemMoveListener extends ItemSwapListener {

    void onItemSelected(Item music);
}
