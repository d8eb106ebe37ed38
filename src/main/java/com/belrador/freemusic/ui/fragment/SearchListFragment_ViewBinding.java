/*
 * Assigns the recycler and loading views of a SearchListFragment from its inflated layout and
 * nulls them on unbind.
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

public class SearchListFragment_ViewBinding<T extends SearchListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or has a different view type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LoadingFlashView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.loadingView = null;

    // Dropping the target marks the binding as cleared for the check above.
    this.target = null;
  }
}
