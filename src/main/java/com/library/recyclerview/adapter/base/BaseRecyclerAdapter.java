/*
 * Adapts a list to RecyclerView with one row layout and an optional footer after the last item.
 * Positions past the data get the footer type, getItemCount adds one while a footer is set, and
 * onCreateViewHolder wraps the footer view instead of inflating a row. Subclasses fill rows in
 * bindItem and may pick layouts by view type.
 */
package com.library.recyclerview.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over data with one layout for every row and an optional footer after the last row.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A subclass's own view types must differ from this value, or their rows are created from the
     * footer and never bound.
     */
    private static final int FOOTER_TYPE = 0x333;

    protected List<T> data;
    protected Context context;
    private int layoutResId;
    private View footer;
    private OnItemClickListener listener;

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    protected abstract void bindItem(BaseViewHolder holder, T item);

    /**
     * Layout inflated for a row of this view type.
     */
    protected int getLayoutResId(int viewType) {
        return layoutResId;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Context is taken from the parent when a holder is created, so it stays null until the
        // first row exists.
        context = parent.getContext();
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutResId(viewType), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens because rows may have moved since
                // binding; NO_POSITION, given while a change is pending, is dropped.
                int position = getItemPosition(holder);
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    public int getItemPosition(BaseViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the footer shown after the last row; null removes it.
     */
    public void setFooterView(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public int getFooterViewCount() {
        return footer == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            return new BaseViewHolder(footer);
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != FOOTER_TYPE) {
            bindItem((BaseViewHolder) holder, data.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items and a footer, positions 0 to 2 give type 0 and position 3 gives the footer
        // type.
        return position < data.size() ? 0 : FOOTER_TYPE;
    }

    @Override
    public int getItemCount() {
        return data.size() + getFooterViewCount();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
