/*
 * Binds the bottom line view of a SuggestionListFragment by id and clears it on unbind.
 */
package com.belrador.freemusic.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.music.audio.R;

public class SuggestionListFragment_ViewBinding<T extends SuggestionListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SuggestionListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Any view type is accepted; the lookup throws only if the id is missing.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bottomLine = null;

    this.target = null;
  }
}
