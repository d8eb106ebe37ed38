package com.a.a.a.a;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Adapter whose rows take their view type from the item's type, each type with its own layout.
 */
public abstract class a_2<T extends com.a.a.a.a.b.a> extends b_2<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public a_2(List<T> data) {
        super(0, data);
    }

    protected void a(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int d(int viewType) {
        return layouts.get(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return position < e_3.size() ? e_3.get(position).getItemType() : super.getItemViewType(position);
    }
}
