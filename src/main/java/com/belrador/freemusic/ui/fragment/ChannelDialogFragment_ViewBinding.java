/*
 * Works the same way as the activity binding: the constructor fills mRecyclerView and wires the
 * close button, and unbind undoes both. unbind may run once only.
 */
package com.belrador.freemusic.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.music.audio.R;

/**
 * Binds the channel grid of a ChannelDialogFragment and the close button's click; both views are
 * required.
 */
public class ChannelDialogFragment_ViewBinding<T extends ChannelDialogFragment> implements Unbinder {
  protected T target;

  private View ivCloseView;

  @UiThread
  public ChannelDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the recyclerView id is missing or its view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    // The listener is removed before the view is dropped, so the close button no longer reaches
    // the fragment.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;

    this.target = null;
  }
}
