package com.belrador.freemusic.callback;

import com.a.a.a.a.c;

/**
 * Adds selection of an item to the move, swap and dismiss callbacks.
 */
public interface ItemMoveListener extends ItemSwapListener {

    void startDrag(c holder);
}
