/*
 * Binds MusicListFragment's recyclerView and loadingView from an inflated view and clears them on
 * unbind. The constructor fails through findRequiredViewAsType when either id is absent or has
 * another type. unbind may run only once: a second call throws IllegalStateException because
 * target is already null.
 */
package com.belrador.freemusic.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrador.freemusic.ui.view.LoadingFlashView;
import com.free.music.audio.R;

public class MusicListFragment_ViewBinding<T extends MusicListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MusicListFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",RecyclerView.class);
        target.loadingView =Utils.findRequiredViewAsType(source,R.id.loadingView,"field 'loadingView'",LoadingFlashView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target ==null) throw new IllegalStateException("Bindings already cleared.");
        target.recyclerView = null;
        target.loadingView=null;
        this.target = null;
    }
}
