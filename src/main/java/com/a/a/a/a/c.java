package com.a.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder that caches the views it looks up; the setters return the holder so calls can be chained.
 */
public class c extends RecyclerView.ViewHolder {

    public final View a;
    private final SparseArray<View> views = new SparseArray<>();

    public c(View view) {
        super(view);
        a = view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V a(int id) {
        View view = views.get(id);
        if (view == null) {
            view = a.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public c a(int id, CharSequence text) {
        ((TextView) a(id)).setText(text);
        return this;
    }

    /**
     * A hidden view is GONE, so it takes no room.
     */
    public c a(int id, boolean visible) {
        a(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public c a(int id, View.OnClickListener listener) {
        a(id).setOnClickListener(listener);
        return this;
    }

    public c a(int id, View.OnLongClickListener listener) {
        a(id).setOnLongClickListener(listener);
        return this;
    }

    public c a(int id, View.OnTouchListener listener) {
        a(id).setOnTouchListener(listener);
        return this;
    }
}
