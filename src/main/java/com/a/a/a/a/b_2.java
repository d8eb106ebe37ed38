package com.a.a.a.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over e_3 with one layout for every row and an optional footer after the last row.
 */
public abstract class b_2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FOOTER_TYPE = 0x333;

    protected List<T> e_3;
    protected Context b;
    private int layoutResId;
    private View footer;
    private a listener;

    public b_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.e_3 = data;
    }

    protected abstract void a(c holder, T item);

    /**
     * Layout inflated for a row of this view type.
     */
    protected int d(int viewType) {
        return layoutResId;
    }

    public c b(ViewGroup parent, int viewType) {
        b = parent.getContext();
        final c holder = new c(LayoutInflater.from(b).inflate(d(viewType), parent, false));
        holder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = b(holder);
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.a(v, position);
                }
            }
        });
        return holder;
    }

    public int b(c holder) {
        return holder.getAdapterPosition();
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /**
     * Sets the footer shown after the last row; null removes it.
     */
    public void a(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public int b() {
        return footer == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            return new c(footer);
        }
        return b(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != FOOTER_TYPE) {
            a((c) holder, e_3.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < e_3.size() ? 0 : FOOTER_TYPE;
    }

    @Override
    public int getItemCount() {
        return e_3.size() + b();
    }

    public interface a {
        void a(View view, int position);
    }
}
