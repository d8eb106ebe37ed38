package com.library.recyclerview.adapter.base;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Adapter whose rows take their view type from the item's type, each type with its own layout.
 */
public abstract class BaseMultiTypeAdapter<T extends MultiTypeItem> extends BaseRecyclerAdapter<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiTypeAdapter(List<T> data) {
        // 0 is passed because getLayoutResId below looks the layout up by view type.
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        // SparseIntArray gives 0 for an unregistered type, so each item type needs addItemType
        // before its rows are created.
        return layouts.get(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data go to the base class, which gives the footer type.
        return position < data.size() ? data.get(position).getItemType() : super.getItemViewType(position);
    }
}
