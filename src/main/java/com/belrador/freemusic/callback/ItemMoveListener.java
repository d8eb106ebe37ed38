/*
 * Adds to the swap callbacks a request to start dragging a given holder.
 */
package com.belrador.freemusic.callback;

import com.library.recyclerview.adapter.base.BaseViewHolder;

public interface ItemMoveListener extends ItemSwapListener {

    void startDrag(BaseViewHolder holder);
}
