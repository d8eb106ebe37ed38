/*
 * Binds PlayListFragment's recycler view, loading view and tip text from an inflated view and
 * clears them on unbind. Each lookup fails through findRequiredViewAsType if the id is absent or
 * has another type. Calling unbind twice throws IllegalStateException because target is already
 * null.
 */
package com.belrador.freemusic.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrador.freemusic.ui.view.LoadingFlashView;
import com.free.music.audio.R;

public class PlayListFragment_ViewBinding<T extends PlayListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public PlayListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // Assigns the package-private loadingView, which this class reaches because it sits in the
        // same package.
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LoadingFlashView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recyclerView = null;
        target.loadingView = null;
        target.tvTip = null;
        this.target = null;
    }
}
