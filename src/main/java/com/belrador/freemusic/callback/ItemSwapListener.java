/*
 * Callbacks for moving or swapping items between two positions and for dismissing one.
 */
package com.belrador.freemusic.callback;

public interface ItemSwapListener {

    void onItemMove(int srcPos, int targetPos);

    void onItemSwap(int srcPos, int targetPos);

    void onItemDismiss(int position, int direction);
}
