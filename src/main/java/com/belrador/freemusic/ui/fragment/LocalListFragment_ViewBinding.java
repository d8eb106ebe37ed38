/*
 * Binds LocalListFragment's recycler view, tip text and swipe refresh layout from a source view
 * into the target's fields at construction, failing if any required id is missing or has the wrong
 * type. unbind nulls the three fields and the target, so the fragment must not use those views
 * afterwards, and a second call throws.
 */
package com.belrador.freemusic.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.music.audio.R;

public class LocalListFragment_ViewBinding<T extends LocalListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public LocalListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewPF, "field 'recyclerView'", RecyclerView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.tvTip = null;
        target.srl = null;

        this.target = null;
    }
}
