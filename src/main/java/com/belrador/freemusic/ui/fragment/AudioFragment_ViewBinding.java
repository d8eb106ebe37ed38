/*
 * Connects AudioFragment's tab, category icon and pager fields to views in a given root, routes
 * icon clicks to onClick, and clears all of this again in unbind.
 */
package com.belrador.freemusic.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrador.freemusic.ui.view.colortrackview.ColorTrackTabLayout;
import com.free.music.audio.R;

public class AudioFragment_ViewBinding<T extends AudioFragment> implements Unbinder {
  protected T target;

  private View iconCategoryView;

  @UiThread
  public AudioFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab_audio, "field 'tab'", ColorTrackTabLayout.class);
    // The icon view is looked up once and serves both as the field and as the click source; it is
    // kept so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.icon_category_audio, "field 'iconCategory' and method 'onClick'");
    target.iconCategory = Utils.castView(view, R.id.icon_category_audio, "field 'iconCategory'", ImageView.class);
    iconCategoryView = view;
    // Debouncing filters rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp_audio, "field 'mVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tab = null;
    target.iconCategory = null;
    target.mVp = null;

    iconCategoryView.setOnClickListener(null);
    iconCategoryView = null;

    this.target = null;
  }
}
